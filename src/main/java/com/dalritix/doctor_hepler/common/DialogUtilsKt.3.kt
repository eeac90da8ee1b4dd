package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.AppNoticeInfo
import com.dalritix.doctor_hepler.model.ConsultInfo
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.PhoneSelectModel
import com.dalritix.doctor_hepler.ui.activity.ChangePhoneNActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.adapter.AccountAdapter
import com.dalritix.doctor_hepler.ui.adapter.MyTaskAdapter
import com.dalritix.doctor_hepler.ui.widget.RichTextView
import me.jessyan.autosize.utils.AutoSizeUtils

class DialogUtilsKt {
    companion object {

        @JvmStatic
        fun alertBottomTaskList(activity: Activity) {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_task_list, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<RecyclerView>(R.id.recyclerView)?.let { myTaskRecyclerView ->
                val gridAdapter = getGridAdapter(myTaskRecyclerView, activity, bottomDialog)
                gridAdapter.setNewData(Entity.getMyTaskData(activity))
            }

            contentView.findViewById<QMUIRoundButton>(R.id.cancelButton)?.setOnClickListener { bottomDialog.dismiss() }
        }

        private fun getGridAdapter(
            myTaskRecyclerView: RecyclerView,
            activity: Activity,
            bottomDialog: Dialog
        ):MyTaskAdapter{
            // Four items per row with 8dp vertical spacing. Item clicks dismiss bottomDialog, so
            // the adapter is tied to this one sheet.
            myTaskRecyclerView.layoutManager = GridLayoutManager(activity, 4)
            val gridAdapter = MyTaskAdapter()
            myTaskRecyclerView.setHasFixedSize(true) //使RecyclerView保持固定的大小
            myTaskRecyclerView.addItemDecoration(
                SpacingDecoration(0, AutoSizeUtils.dp2px(activity, 8f), false)
            )
            myTaskRecyclerView.adapter = gridAdapter

            gridAdapter.setOnItemClickListener { adapter, _, position ->
                bottomDialog.dismiss()
                val model = adapter.getItem(position) as MedicalAssetModel
                // Only items with jumpFlag 1 navigate. A null jumpH5Url means a native page;
                // otherwise the URL is formatted and opened in TaskWebActivity.
                if (model.jumpFlag == 1) {
                    if (JumpHelper.checkJumpForKey(activity, model.sourceKey)) {
                        if (model.jumpH5Url == null) {
                            model.jumpNative()
                        } else {
                            val medicalAssetUrl = ApiService.formatExecutorUrl(model.jumpH5Url)
                            TaskWebActivity.startPage(activity, medicalAssetUrl, null)
                        }
                    }
                }
            }
            return gridAdapter
        }

        @JvmStatic
        fun alertBottomCheckJob(
            activity: Context,
            call: CallbackZ
        ) {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_job, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            // The sheet is dismissed before the callback runs, so the callback gets true for OK
            // and false for cancel after the sheet is already closing.
            contentView.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                bottomDialog.dismiss()
                call.call(true)
            }
            contentView.findViewById<QMUIRoundButton>(R.id.cancelButton)
                ?.setOnClickListener {
                    bottomDialog.dismiss()
                    call.call(false)
                }
        }

        @JvmStatic
        fun alertBottomHomeService(activity: Activity): BottomSheetDialog {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_home_service, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<View>(R.id.serviceIv)?.setOnClickListener {
                bottomDialog.dismiss()
                // Online service is gated by the key check, but the phone call below is not.
                if (JumpHelper.checkJumpForKey(activity, "online_consultation_source")) {
                    IntentHelper.onlineService(activity)
                }
            }
            contentView.findViewById<View>(R.id.servicePhoneIv)?.setOnClickListener {
                bottomDialog.dismiss()
                IntentHelper.callService(activity)
            }

            contentView.findViewById<View>(R.id.cancelButton)?.setOnClickListener { bottomDialog.dismiss() }
            // Returned so the caller can dismiss or observe the sheet.
            return bottomDialog
        }


        @JvmStatic
        fun alertPermissionsPage(activity: Context, titleStr: String, url: String, resId: Int) {
            // The url is substituted into the string resource before it is turned into clickable
            // HTML, so the resource must take one format argument.
            val str = activity.getString(resId, url)
            val spannedCs: CharSequence = UrlUtils.getClickableHtml(activity, str)

            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_permissions_app, null)
            inflate.findViewById<TextView>(R.id.content).apply {
                text = spannedCs
                movementMethod = LinkMovementMethod.getInstance() //设置超链接可以打开网页
            }
            inflate.findViewById<TextView>(R.id.headTitle).text = titleStr

            val aboutDialog = DialogUtils.showBottomSheetNOScroll(activity, inflate)
            val okButton = inflate.findViewById<TextView?>(R.id.okButton)
            okButton?.setOnClickListener {
                // The permission page opens before the sheet is dismissed; the close button only
                // dismisses.
                Permissions.jumpPermissionPage(activity)
                aboutDialog?.dismiss()
            }
            inflate.findViewById<TextView?>(R.id.closeButton)?.setOnClickListener {
                aboutDialog?.dismiss()
            }
        }

        @JvmStatic
        fun alertBottomAuthCheckAccount(
            activity: Activity,
            idNumber: String,
            arr: List<PhoneSelectModel>?
        ) {
            // Masked numbers are joined with "、" and get no trailing separator. For three phones
            // the result is "a、b、c". A null list leaves the string empty.
            var newPhones =""
            arr?.forEachIndexed { index, model ->
                newPhones += UserHelper.showNewNumber(model.phone)
                if (index<arr.size-1){
                    newPhones += "、"
                }
            }
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_account, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<RichTextView>(R.id.content)?.apply {
                val contentStr = activity.resources.getString(R.string.str_account_content, idNumber, newPhones)
                this.setHtmlText(contentStr)
            }
            // Declining the account check logs the user out instead of just closing the dialog.
            contentView.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                bottomDialog.dismiss()
                Entity.loginOut(activity)
            }
            contentView.findViewById<View>(R.id.okButton)?.setOnClickListener {
                bottomDialog.dismiss()
                val size = arr?.size ?: 0
                if (size<2){
                    // One number goes straight to the change-phone page for that entry. Two or
                    // more numbers open the selection list instead.
                    arr?.get(0)?.let { ChangePhoneNActivity.start(activity, it.phone, it.id) }
                }else{
                    alertBottomAuthCheckAccountList(activity, idNumber, arr)
                }
            }
        }

        @JvmStatic
        fun alertBottomAuthCheckAccountList(
            activity: Activity,
            idNumber: String,
            arr: List<PhoneSelectModel>?
        ) {
            // Built the same way as in alertBottomAuthCheckAccount, but filled into the list
            // variant of the message.
            var newPhones =""
            arr?.forEachIndexed { index, model ->
                newPhones += UserHelper.showNewNumber(model.phone)
                if (index<arr.size-1){
                    newPhones += "、"
                }
            }
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_account_list, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<RichTextView>(R.id.content)?.apply {
                val contentStr = activity.resources.getString(R.string.str_account_content_list, idNumber, newPhones)
                this.setHtmlText(contentStr)
            }

            val phoneAdapter = AccountAdapter()
            // Selection is single-choice. Every entry is cleared first, so the toggle on the
            // tapped entry always turns it on. Tapping a selected entry again keeps it selected
            // rather than clearing it.
            phoneAdapter.setOnItemClickListener { adapter, _, position ->
                adapter.data.forEach {
                    val model = it as PhoneSelectModel
                    model.isSelect = false
                }
                val phoneSelectModel = adapter.getItem(position) as PhoneSelectModel
                phoneSelectModel.isSelect = !phoneSelectModel.isSelect
                phoneAdapter.notifyDataSetChanged()
            }
            // The first entry starts selected, so confirming without a tap picks the first number.
            arr?.get(0)?.isSelect = true
            contentView.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                adapter = phoneAdapter
                phoneAdapter.setNewData(arr)
            }
            contentView.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                bottomDialog.dismiss()
            }
            contentView.findViewById<View>(R.id.okButton)?.setOnClickListener {
                bottomDialog.dismiss()
                // Only one entry can be selected, so firstOrNull picks it. If none is selected,
                // the dialog just closes without opening the change-phone page.
                val next = phoneAdapter.data.filter {
                    val model = it as PhoneSelectModel
                    model.isSelect
                }.firstOrNull()
                if (next != null) {
                    val phoneSelectModel = next as PhoneSelectModel
                    ChangePhoneNActivity.start(activity, phoneSelectModel.phone, phoneSelectModel.id)
                }
            }
        }

        @JvmStatic
        fun alertBottomDiagnosisNotification(
            activity: Activity, data: ConsultInfo?,
            call: (arr: ArrayList<AppNoticeInfo>) -> Unit
        ) {
            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_diagnosis_notification, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, inflate)
            // These views are looked up once and passed to the click handlers, so the handlers
            // update the same labels shown below.
            val serverTime = inflate.findViewById<TextView>(R.id.serverTime)
            val smsTime = inflate.findViewById<TextView>(R.id.smsTime)
            inflate.findViewById<View>(R.id.clServeTime)?.setOnClickListener {//设置服务通知时间
                onServeTimeClicked(activity, serverTime, it)
            }
            inflate.findViewById<TextView>(R.id.serverTime)?.apply {
                // The stored time is reformatted from seconds to minute precision. A missing
                // notice or time shows an empty label.
                this.text = data?.miniAppNoticeInfo?.setTime?.let {
                    TimeUtils.formatDateTime(it, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                }?:""
            }
            inflate.findViewById<TextView>(R.id.smsTime)?.apply {
                this.text = data?.smsNoticeInfo?.setTime?.let {
                    TimeUtils.formatDateTime(it, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                }?:""
            }
            inflate.findViewById<View>(R.id.clSmsTime)?.setOnClickListener {//设置短信时间
                onSmsTimeClicked(activity, smsTime, it)
            }
            inflate.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                onDialogCloseClicked(dialog, it)
            }
            inflate.findViewById<View>(R.id.okButton)?.setOnClickListener {
                // The confirm handler receives both time labels and the original data, so it can
                // combine the edited times into the list passed to call.
                onConfirmClicked(smsTime, serverTime,data,dialog, call, it)
            }
        }
    }
}
