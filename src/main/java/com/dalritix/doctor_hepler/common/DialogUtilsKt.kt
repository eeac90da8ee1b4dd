/*
 * Builds and shows the app's bottom-sheet dialogs. Each public function inflates its own layout
 * and hands it to DialogUtils.showBottomSheetNOScroll (or shows a BottomSheetDialog directly). It
 * then binds texts and click listeners and reports the user's choice through a Callback, a
 * CallbackZ or a Kotlin lambda. Most button handlers dismiss the sheet before invoking the
 * callback, so a callback should not expect the dialog to still be showing. The QR share paths run
 * in two stages: the QR image is loaded or generated first, then drawToBitmap captures the card on
 * a later frame and setShareItem fills the share grid whose actions reuse that bitmap. No state is
 * kept on the companion; each dialog's state lives in closures over the views created for that
 * call.
 */
package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ShareModel
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject
import android.graphics.PorterDuff
import android.widget.ProgressBar
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.medical.model.ShareItemModel
import com.dalritix.doctor_hepler.model.JsObject
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ShareItemAdapter
import com.dalritix.doctor_hepler.ui.widget.RichTextView
import android.app.Dialog
import android.text.method.LinkMovementMethod
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.AppNoticeInfo
import com.dalritix.doctor_hepler.model.ConsultInfo
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.PhoneSelectModel
import com.dalritix.doctor_hepler.ui.activity.ChangePhoneNActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.adapter.AccountAdapter
import com.dalritix.doctor_hepler.ui.adapter.MyTaskAdapter
import me.jessyan.autosize.utils.AutoSizeUtils
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import com.google.android.flexbox.FlexboxLayout
import com.dalritix.doctor_hepler.model.ContraindicationModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.DoctorAdviceModel
import android.webkit.WebSettings
import com.dalritix.doctor_hepler.http.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.FusionPlanInfo
import com.dalritix.doctor_hepler.model.RefuseConsultModel
import com.dalritix.doctor_hepler.ui.activity.PdfActivity
import com.dalritix.doctor_hepler.ui.adapter.ImagePageAdapter
import android.text.TextUtils
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.model.WheelData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import android.text.Html
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.ui.activity.MedicalTaskAnalyseActivity
import com.dalritix.doctor_hepler.ui.adapter.NotificationAdapter
import com.dalritix.doctor_hepler.ui.widget.calendarview.RangeDatePickerActivity

class DialogUtilsKt {
    companion object {

        /**
         * Asks for a group name and passes the trimmed text to callbackZ. A live counter shows the
         * length, and confirm is enabled only while the field holds at least one character.
         */
        @JvmStatic
        fun createBottomGroupDialog(context: Context, callbackZ: CallbackZ) {
            // Unlike the other dialogs here, this one is a BottomSheetDialog built directly with
            // the BottomSheetStyle theme, so this method must set the content view and call show
            // itself.
            val mSheetDialog = BottomSheetDialog(context, R.style.BottomSheetStyle)
            val view = View.inflate(context, R.layout.dialog_bottom_new_group, null)
            val confirm = view.findViewById<TextView>(2131298521)
            val close = view.findViewById<ImageView>(2131296949)
            val number = view.findViewById<TextView>(R.id.number)
            val groupName = view.findViewById<EditText>(R.id.group_name)
            groupName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The counter shows the raw length including spaces: "ab " shows "3", and a
                    // cleared field (s null or empty) shows "0".
                    number.text = (s?.length ?: 0).toString()
                    // The enable check uses the untrimmed text, so a name of only spaces enables
                    // confirm; the click handler then trims it and callbackZ receives an empty
                    // string.
                    confirm.isEnabled = !s.isNullOrEmpty()
                }
            })
            // Trims surrounding whitespace before handing the name on, and dismisses first so the
            // callback runs with the sheet already closing.
            confirm.setOnClickListener {
                val s = groupName.text.toString().trim()
                mSheetDialog.dismiss()
                callbackZ.call(s)
            }
            close.setOnClickListener {
                mSheetDialog.dismiss()
            }
            mSheetDialog.setContentView(view)
            mSheetDialog.show()
            // The behavior state is set after show(), which opens the sheet fully expanded instead
            // of at its collapsed peek height.
            mSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * Shows a protocol page in a WebView with an agree button and a reject button. Agreeing
         * dismisses the sheet, sends ApiService.mdtMedicalAgree, and starts AgentWebActivity with
         * url. Rejecting only dismisses the sheet.
         */
        @JvmStatic
        fun loadMdtProtocol(activity: Activity, url: String) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_protocol, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val reject = view.findViewById<TextView>(R.id.reject)
            view.findViewById<TextView>(2131296420).setOnClickListener {
                dialog.dismiss()
                ApiService.mdtMedicalAgree(object : ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(t: String) {
                        // Parses the response body as JSON; optString yields "" for a missing key,
                        // so only an explicit responseCode of "0" leads to the start inside the
                        // callback. A body that is not JSON makes the JSONObject constructor throw
                        // JSONException.
                        if ("0" == JSONObject(t).optString("responseCode")) {
                            AgentWebActivity.start(activity, url, "")
                        }
                    }
                })
                // This start runs right after the request is queued, without waiting for its
                // result.
                AgentWebActivity.start(activity, url, "")
            }
            reject.setOnClickListener {
                dialog.dismiss()
            }
            // The page is loaded after the sheet is already showing, so the WebView fills in while
            // visible.
            view.findViewById<WebView>(2131301414).loadUrl("https://protocol.example/base/mdt_protocol.html")
        }

        /**
         * Offers three share targets plus a close view. Each share target first runs call, then
         * dismisses the sheet, then acts. The first boolean passed to IntentHelper.shareWebH5Wx is
         * the only difference between the session and time-line items: true for ll_session, false
         * for ll_time_line.
         */
        @JvmStatic
        fun share(activity: Context, title: String?, description: String?, webUrl: String?, bitmap: Bitmap, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_wx_new_link, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<View>(R.id.ll_session).setOnClickListener {
                call.call()
                // The dialog is reached through ?. calls, so a null result from
                // showBottomSheetNOScroll skips the dismiss but still runs the share.
                dialog?.dismiss()
                IntentHelper.shareWebH5Wx(true, webUrl, title, description, bitmap)
            }
            view.findViewById<View>(R.id.ll_time_line).setOnClickListener {
                call.call()
                dialog?.dismiss()
                IntentHelper.shareWebH5Wx(false, webUrl, title, description, bitmap)
            }
            view.findViewById<View>(R.id.ll_copy_link).setOnClickListener {
                call.call()
                dialog?.dismiss()
                IntentHelper.putTextIntoClip(activity, webUrl)
                // The confirmation toast is shown right after the URL is put on the clipboard;
                // webUrl may be null and is passed through as is.
                Utils.toast("复制成功")
            }
            // The close view only dismisses the sheet; call is not invoked on this path.
            view.findViewById<View>(2131296796).setOnClickListener {
                dialog?.dismiss()
            }
        }

        /**
         * Shows a share menu whose items are filtered by shareModel.platformType, a string of
         * digit codes "1" to "4", one per item. Every kept item runs call and dismisses; the share
         * itself is left to the caller's Callback. Removed items are taken out of menuLayout, and
         * placeholders are added afterwards so the row keeps four slots.
         */
        @JvmStatic
        fun shareBottomDialog(activity: Context, shareModel: ShareModel?, call: Callback) {
            val group = LayoutInflater.from(activity).inflate(R.layout.dialog_share_wx_all, null) as ViewGroup
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, group)
            val menuLayout = group.findViewById<LinearLayout>(R.id.menuLayout)
            // The ?. chain makes this true both when shareModel is null and when platformType is
            // null or empty. The sheet is already shown by then, so it stays open with the
            // inflated layout and no listeners bound.
            if (shareModel?.platformType.isNullOrEmpty()) {
                Log.d("分享", "请配置分享类型 platformType:" + shareModel?.platformType)
                return
            }
            group.findViewById<View>(R.id.ll_session)?.apply {
                setOnClickListener {
                    call.call()
                    dialog?.dismiss()
                }
                // contains is a substring test. With platformType "13", ll_session and
                // ll_image_download stay and the other two are removed; the padding loop then adds
                // 4 - 2 = 2 placeholders.
                if (shareModel?.platformType?.contains("1") == true) {
                    visibility = View.VISIBLE
                } else {
                    // Removing the view, not just hiding it, lowers menuLayout.childCount, which
                    // the padding loop below depends on.
                    menuLayout?.removeView(this)
                }
            }
            group.findViewById<View>(R.id.ll_time_line)?.apply {
                setOnClickListener {
                    call.call()
                    dialog?.dismiss()
                }
                if (shareModel?.platformType?.contains("2") == true) {
                    visibility = View.VISIBLE
                } else {
                    menuLayout?.removeView(this)
                }
            }
            group.findViewById<View>(R.id.ll_image_download)?.apply {
                setOnClickListener {
                    call.call()
                    dialog?.dismiss()
                }
                if (shareModel?.platformType?.contains("3") == true) {
                    visibility = View.VISIBLE
                } else {
                    menuLayout?.removeView(this)
                }
            }
            group.findViewById<View>(R.id.ll_copy_link)?.apply {
                setOnClickListener {
                    call.call()
                    dialog?.dismiss()
                }
                if (shareModel?.platformType?.contains("4") == true) {
                    visibility = View.VISIBLE
                } else {
                    menuLayout?.removeView(this)
                }
            }
            // The close view dismisses the sheet without invoking call.
            group.findViewById<View>(2131296796).setOnClickListener {
                dialog?.dismiss()
            }
            // Pad the menu with placeholder items so it always has four slots
            for (i in 0 until 4 - menuLayout.childCount) {
                // The loop bound 4 - childCount is evaluated once, so added placeholders do not
                // extend it. If four or more items remain, the range is empty and nothing is
                // inflated.
                LayoutInflater.from(activity).inflate(R.layout.layout_infill, menuLayout, true)
            }
        }


        /**
         * Shows a QR business card and, once it is captured, a share grid. Text fields start from
         * User.getSelf() and are then overridden by entries in data.views, matched by their code
         * string. Only the first entry with a given code is used. Without a "qrCodeUrl" entry the
         * capture never runs, so the loading overlay stays and the grid stays empty.
         */
        @JvmStatic
        fun showQRShare2(activity: Context, data: JsObject?) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share_bottom_qr2, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                dialog?.dismiss()
            }
            val recyclerView = contentView.findViewById<RecyclerView>(com.netease.nim.uikit.R.id.recyclerView)//分享
            val qrLayout = contentView.findViewById<ViewGroup>(R.id.qrLayout)
            val hospName = contentView.findViewById<TextView>(R.id.hospName)
            val hospName1 = contentView.findViewById<TextView>(R.id.hospName1)
            val imgAvatar = contentView.findViewById<ImageView>(R.id.imgAvatar)
            val imgQrCode = contentView.findViewById<ImageView>(R.id.qrCode)
            val imgBg = contentView.findViewById<ImageView>(R.id.imgBg)
            val name = contentView.findViewById<TextView>(com.pelrinex.socket.R.id.name)
            val deptName = contentView.findViewById<TextView>(R.id.deptName)
            val jobName = contentView.findViewById<TextView>(R.id.jobName)
            val tvInfo = contentView.findViewById<RichTextView>(R.id.tvInfo)
            val tvPartJob = contentView.findViewById<TextView>(R.id.tvOrgName)
            val loading = contentView.findViewById<ViewGroup>(R.id.loading)
            val progressBar = loading.findViewById<ProgressBar>(R.id.pb)
            // mutate() gives this progress bar its own drawable state, so the colour filter set
            // next does not change other views sharing the same drawable.
            val wrappedDrawable = progressBar.indeterminateDrawable.mutate()
            // SRC_IN keeps the spinner's shape and replaces its colour with the colour int -1.
            wrappedDrawable.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
            progressBar.indeterminateDrawable = wrappedDrawable

            // These self values are written first, so any matching entry in data.views later in
            // this method wins over them.
            val self = User.getSelf()
            self?.userMedicalOrg?.yznHosp?.hospName?.let {
                hospName.text = it
            }
            self?.userMedicalOrg?.yznHospDept?.deptName?.let {
                deptName.text = it
            }
            self?.userMedicalInfo?.jobTitle?.let {
                jobName.setText(it)
            }
            name.text = self.realName
            ImageLoader.loadSelfAvatar(imgAvatar)
            data?.let { data ->
                ImageLoader.loadImage(imgBg, data.background)
                data.views?.firstOrNull {
                    "qrCodeUrl" == it.code
                }?.let {
                    // The capture is chained to the image load callback, so the bitmap drawn from
                    // qrLayout already contains the QR image.
                    ImageLoader.intoCall(imgQrCode, it.url) {
                        drawToBitmap(qrLayout, recyclerView, activity, dialog, loading)
                    }
                }

                val l = data.views?.firstOrNull {
                    "simpleLeft" == it.code
                }

                val n = data.views?.firstOrNull {
                    "simpleName" == it.code
                }
                val r = data.views?.firstOrNull {
                    "simpleRight" == it.code
                }



                // Builds one HTML line from three entries, with the middle one wrapped in a font
                // tag. For example, texts "A ", "B", " C" with colour "#f00" give "A <font
                // color='#f00'>B</font> C". Kotlin string concatenation turns a missing entry or
                // colour into the literal text "null".
                tvInfo.setHtmlText(l?.text + "<font color='${n?.css?.color}'>${n?.text}</font>" + r?.text)



                // Each remaining lookup sets its field only when a view with that code exists;
                // otherwise the value from the user profile stays.
                data.views?.firstOrNull {
                    "orgDesc" == it.code
                }?.let {
                    tvPartJob.text = it.text
                }
                data.views?.firstOrNull {
                    "partJobName" == it.code
                }?.let {
                    hospName1.text = it.text
                }
                data.views?.firstOrNull {
                    "hospitalName" == it.code
                }?.let {
                    hospName.text = it.text
                }
                data.views?.firstOrNull {
                    "deptName" == it.code
                }?.let {
                    deptName.text = it.text
                }
                data.views?.firstOrNull {
                    "jobName" == it.code
                }?.let {
                    jobName.text = it.text
                }
                data.views?.firstOrNull {
                    "doctorName" == it.code
                }?.let {
                    name.text = it.text
                }
            }

        }

        /**
         * Hides and empties the loading overlay before the capture, so the spinner does not remain
         * over the card. post() defers drawing until after the pending layout pass has applied the
         * change. The androidx drawToBitmap throws IllegalStateException on a view that has not
         * been laid out, which this deferral avoids.
         */
        private fun drawToBitmap(qrLayout: ViewGroup, recyclerView: RecyclerView, activity: Context, dialog: BottomSheetDialog?, loading: ViewGroup?) {
            loading?.let {
                it.visibility = View.GONE
                it.removeAllViews()
            }
            qrLayout.post {
                qrLayout.drawToBitmap(Bitmap.Config.ARGB_8888)?.let {
                    setShareItem(recyclerView, activity, dialog, it)
                }
            }
        }

        /**
         * Fills a four-column grid of share actions, all bound to one captured bitmap. A tap
         * dismisses the sheet, then runs the tapped ShareItemModel's callbackZ. The list has three
         * fixed items, plus an SMS item for users whose isECNTenant is set.
         */
        fun setShareItem(recyclerView: RecyclerView, activity: Context, dialog: BottomSheetDialog?, bitmap: Bitmap) {
            var adapter = ShareItemAdapter()
            recyclerView.adapter = adapter
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            adapter.setOnItemClickListener { adapter, view, position ->
                dialog?.dismiss()
                (adapter.data[position] as ShareItemModel).callbackZ.call()
            }
            val homeShareItems = arrayListOf(
                ShareItemModel("微信", R.mipmap.icon_share_session_1) {
                    // The boolean picks the target the same way as in share(): true for the first
                    // item, false for the second; the last true is passed unchanged to both.
                    IntentHelper.sharePicToWxPath(activity, true, bitmap, true)
                },
                ShareItemModel("朋友圈", R.mipmap.icon_home_share_timeline) {
                    IntentHelper.sharePicToWxPath(activity, false, bitmap, true)
                },
                ShareItemModel("下载分享", R.mipmap.icon_home_share_download) {
                    // The file name uses whole seconds since the epoch; for example, a clock of
                    // 12345678 ms gives "leaderDoctorQR12345.png". Two saves within the same
                    // second therefore produce the same name.
                    IntentHelper.savePic(activity, bitmap, "leaderDoctorQR${System.currentTimeMillis() / 1000}.png", true)
                }
            )

            if (User.getSelf().isECNTenant) {
                homeShareItems.add(ShareItemModel("短信分享", R.mipmap.icon_home_share_sms) {
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    // The values returned by smsShare are read by position as name, phone and
                    // content.
                    DialogUtils.smsShare(activity as Activity) {
                        invitationPatientSMS(User.getSelf().id, it.get(0) as String, it.get(1) as String, it.get(2) as String)
                    }
                })
            }

            adapter.setNewData(homeShareItems)
        }

        @JvmStatic
        fun invitationPatientSMS(uid: String, name: String, phone: String, content: String) {
            ApiService.invitationPatientSMS(uid, phone, name, object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(t: String?) {
                }
            })
        }

        /**
         * Shows a meeting's subject and link and copies both to the clipboard as one text. The
         * subject line and the join line are separated by a blank line, and the link goes on its
         * own line.
         */
        @JvmStatic
        fun meetingInvite(activity: Context, mtUrl: String, subject: String) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_bottom_meeting_invite, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<TextView>(R.id.copyLinkBtn)
                .setOnClickListener {
                    dialog.dismiss()
                    IntentHelper.putTextIntoClip(activity, "会议主题：${subject}\n\n点击加入会议：\n${mtUrl}")
                }
            contentView.findViewById<TextView>(R.id.mtSubject).text = subject
            contentView.findViewById<TextView>(R.id.mtUrl).text = mtUrl
        }

        /**
         * Shows a notice with a single add-account button that dismisses the sheet and then runs
         * call; the ?. call skips the listener if the layout has no such view.
         */
        @JvmStatic
        fun alertBottomBankAccountOverdue(activity: Context, call: Callback) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_bottom_bank_overdue, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<TextView>(R.id.addBankAccountBtn)
                ?.setOnClickListener {
                    dialog.dismiss()
                    call.call()
                }
        }


        /**
         * Shows the user's task shortcuts in a grid. The data comes from Entity.getMyTaskData, and
         * getGridAdapter wires the clicks, which close this sheet.
         */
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

        /**
         * Sets up a four-column grid with 8dp spacing and returns its adapter; the caller supplies
         * the data afterwards through setNewData. A click always dismisses bottomDialog before
         * deciding whether to navigate.
         */
        private fun getGridAdapter(
            myTaskRecyclerView: RecyclerView,
            activity: Activity,
            bottomDialog: Dialog
        ):MyTaskAdapter{
            myTaskRecyclerView.layoutManager = GridLayoutManager(activity, 4)
            val gridAdapter = MyTaskAdapter()
            // setHasFixedSize tells RecyclerView that adapter changes do not change its own size,
            // so it can skip requesting a full layout on each update.
            myTaskRecyclerView.setHasFixedSize(true) //使RecyclerView保持固定的大小
            myTaskRecyclerView.addItemDecoration(
                SpacingDecoration(0, AutoSizeUtils.dp2px(activity, 8f), false)
            )
            myTaskRecyclerView.adapter = gridAdapter

            gridAdapter.setOnItemClickListener { adapter, _, position ->
                bottomDialog.dismiss()
                val model = adapter.getItem(position) as MedicalAssetModel
                // Navigation happens only when jumpFlag is 1 and JumpHelper.checkJumpForKey
                // accepts the sourceKey. Any other flag just closes the sheet.
                if (model.jumpFlag == 1) {
                    if (JumpHelper.checkJumpForKey(activity, model.sourceKey)) {
                        // Only null counts as having no web target. An empty jumpH5Url still goes
                        // to TaskWebActivity after ApiService.formatExecutorUrl.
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

        /**
         * Asks a yes-or-no question: ok passes true and cancel passes false to call, each after
         * dismissing. Closing the sheet any other way invokes neither.
         */
        @JvmStatic
        fun alertBottomCheckJob(
            activity: Context,
            call: CallbackZ
        ) {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_job, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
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

        /**
         * Offers online service and phone service. The dialog is returned so the caller can keep
         * or dismiss it. The online entry is opened only if JumpHelper.checkJumpForKey accepts
         * "online_consultation_source"; the phone entry has no such check.
         */
        @JvmStatic
        fun alertBottomHomeService(activity: Activity): BottomSheetDialog {
            val contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_home_service, null)
            val bottomDialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<View>(R.id.serviceIv)?.setOnClickListener {
                bottomDialog.dismiss()
                if (JumpHelper.checkJumpForKey(activity, "online_consultation_source")) {
                    IntentHelper.onlineService(activity)
                }
            }
            contentView.findViewById<View>(R.id.servicePhoneIv)?.setOnClickListener {
                bottomDialog.dismiss()
                IntentHelper.callService(activity)
            }

            contentView.findViewById<View>(R.id.cancelButton)?.setOnClickListener { bottomDialog.dismiss() }
            return bottomDialog
        }


        @JvmStatic
        fun alertPermissionsPage(activity: Context, titleStr: String, url: String, resId: Int) {
            // The string resource must take one format argument, which receives url.
            // UrlUtils.getClickableHtml then turns its HTML into text with clickable spans.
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
                // Opens the system permission page first and then dismisses the sheet, the reverse
                // of the order used in most other handlers here.
                Permissions.jumpPermissionPage(activity)
                aboutDialog?.dismiss()
            }
            inflate.findViewById<TextView?>(R.id.closeButton)?.setOnClickListener {
                aboutDialog?.dismiss()
            }
        }

        /**
         * Tells the user that the ID number is linked to the listed phone numbers. Cancel logs the
         * user out through Entity.loginOut. Ok continues to a phone change: directly for fewer
         * than two numbers, otherwise through alertBottomAuthCheckAccountList.
         */
        @JvmStatic
        fun alertBottomAuthCheckAccount(
            activity: Activity,
            idNumber: String,
            arr: List<PhoneSelectModel>?
        ) {
            var newPhones =""
            // Joins the masked numbers with "、", skipping it after the last one: three numbers A,
            // B, C give "A、B、C", one number gives just "A", and a null or empty list gives "".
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
            contentView.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                bottomDialog.dismiss()
                Entity.loginOut(activity)
            }
            contentView.findViewById<View>(R.id.okButton)?.setOnClickListener {
                bottomDialog.dismiss()
                // A null arr counts as size 0; the ?. call then skips the navigation. A non-null
                // arr in this branch must hold at least one entry, because get(0) is not guarded
                // against an empty list.
                val size = arr?.size ?: 0
                if (size<2){
                    arr?.get(0)?.let { ChangePhoneNActivity.start(activity, it.phone, it.id) }
                }else{
                    alertBottomAuthCheckAccountList(activity, idNumber, arr)
                }
            }
        }

        /**
         * Lets the user pick one of several linked phone numbers in a list. The first entry is
         * preselected, and ok opens ChangePhoneNActivity for the selected entry. The isSelect
         * flags are written on the caller's own PhoneSelectModel objects.
         */
        @JvmStatic
        fun alertBottomAuthCheckAccountList(
            activity: Activity,
            idNumber: String,
            arr: List<PhoneSelectModel>?
        ) {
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
            phoneAdapter.setOnItemClickListener { adapter, _, position ->
                adapter.data.forEach {
                    val model = it as PhoneSelectModel
                    model.isSelect = false
                }
                val phoneSelectModel = adapter.getItem(position) as PhoneSelectModel
                phoneSelectModel.isSelect = !phoneSelectModel.isSelect
                phoneAdapter.notifyDataSetChanged()
            }
            // This is set before the list reaches the adapter, so the first row shows as selected
            // on first bind.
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
                // Takes the first selected entry. The sheet is dismissed even when none is
                // selected, in which case no activity is started.
                val next = phoneAdapter.data.filter {
                    val model = it as PhoneSelectModel
                    model.isSelect
                }.firstOrNull()
                if (next != null) {
                    ChangePhoneNActivity.start(activity, next.phone, next.id)
                }
            }
        }

        /**
         * Edits two notice times, one for the mini_app notice and one for the SMS notice, then
         * lets onSendClick validate them. The result goes to call as a list of AppNoticeInfo. Each
         * time row opens alertBottomDataPick, which writes its result back into the row's
         * TextView.
         */
        @JvmStatic
        fun alertBottomDiagnosisNotification(
            activity: Activity, data: ConsultInfo?,
            call: (arr: ArrayList<AppNoticeInfo>) -> Unit
        ) {
            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_diagnosis_notification, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, inflate)
            val serverTime = inflate.findViewById<TextView>(R.id.serverTime)
            val smsTime = inflate.findViewById<TextView>(R.id.smsTime)
            inflate.findViewById<View>(R.id.clServeTime)?.setOnClickListener {//设置服务通知时间
                onServerTimeClick(activity, serverTime)
            }
            inflate.findViewById<TextView>(R.id.serverTime)?.apply {
                // Stored times are in "yyyy-MM-dd HH:mm:ss" and are shown without seconds; a
                // missing notice or time shows an empty field, which onSendClick treats as unset.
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
                onSmsTimeClick(activity, smsTime)
            }
            inflate.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                onCancelClick(dialog)
            }
            inflate.findViewById<View>(R.id.okButton)?.setOnClickListener {
                // Passes smsTime first and serverTime second, matching onSendClick's v1 for SMS
                // and v2 for mini app.
                onSendClick(smsTime, serverTime,data,dialog, call)
            }
        }


        /**
         * Runs callback and dismisses, then fetches the thumbnail bitmap and shares it to the
         * first target (true) according to shareType. "1" shares a web page, "2" a picture and "3"
         * the content text; any other value shares nothing. A null thumbImageUrl is passed as "".
         */
        private fun shareFriendClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                when (model?.shareType) {
                    "1" -> {
                        IntentHelper.shareWebH5Wx(true, model.detailsUrl, model.title, model.content, bitmap)
                    }
                    "2" -> {
                        IntentHelper.sharePicToWxPath(true, anchorView.context, bitmap)
                    }
                    "3" -> {
                        IntentHelper.shareTextToWx(true, model.content)
                    }
                }
            }
        }

        /**
         * Same flow as shareFriendClick with the target flag false, so the three shareType
         * branches go to the other destination.
         */
        private fun shareTimelineClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                when (model?.shareType) {
                    "1" -> {
                        IntentHelper.shareWebH5Wx(false, model.detailsUrl, model.title, model.content, bitmap)
                    }
                    "2" -> {
                        IntentHelper.sharePicToWxPath(false, anchorView.context, bitmap)
                    }
                    "3" -> {
                        IntentHelper.shareTextToWx(false, model.content)
                    }
                }
            }
        }

        private fun saveShareImageClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            // Waits for the thumbnail to download before saving it; the file name uses whole
            // seconds since the epoch, as in setShareItem.
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                val imageName = "leaderDoctor${System.currentTimeMillis() / 1000}.png"
                IntentHelper.savePic(anchorView.context, bitmap, imageName, true)
            }
        }

        /**
         * Copies the model's detailsUrl, which may be null, and shows the copy toast even in that
         * case.
         */
        private fun copyLinkClick(callback: Callback, dialog: BottomSheetDialog?, activity: Context, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            IntentHelper.putTextIntoClip(activity, model?.detailsUrl)
            Utils.toast("复制成功")
        }

        private fun dismissClick(dialog: BottomSheetDialog?, v: View) {
            dialog?.dismiss()
        }

        /**
         * Offers four fixed choices. A tap dismisses the sheet and passes the item number as a
         * string, "1" to "4", to callbackZ; the cancel view returns nothing.
         */
        @JvmStatic
        fun selectBottomDialog(activity: Context, title: String, callbackZ: CallbackZ) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_frequency, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            view.findViewById<TextView>(R.id.title).text = title

            cancelTv.setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.item1).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("1")
            }
            view.findViewById<TextView>(R.id.item2).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("2")
            }
            view.findViewById<TextView>(R.id.item3).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("3")
            }
            view.findViewById<TextView>(R.id.item4).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("4")
            }
        }

        /**
         * Edits a doctor's advice text and two tag groups: taboos, at most 3 selected, and taking
         * times, at most 1. Selections are kept in two id sets while the sheet is open and written
         * back into the models' isSelected flags only on the sure button. Cancelling therefore
         * leaves the model as it was.
         */
        @JvmStatic
        fun dialogDoctorAdvice(activity: Context, model: DoctorAdviceModel, callbackZ: CallbackZ) {
            val treatmentSet = HashSet<String>()
            val tabooSet = HashSet<String>()
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_doctor_advice, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val numText = view.findViewById<TextView>(R.id.numText)
            val adviceEd = view.findViewById<EditText>(R.id.doctorAdviceEd)
            // The watcher is attached before setText at the end of this method, so the counter
            // already reflects the initial advice text.
            adviceEd.addTextChangedListener(DialogAdviceTextWatcher(numText))
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            cancelTv.setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.sureTv).setOnClickListener {
                dialog.dismiss()
                model.doctorAdviceStr = adviceEd.text.toString().trim()
                model.timeList?.forEach {
                    // Every item is rewritten, so an item deselected in the sheet gets "0" even if
                    // it started as "1".
                    it.isSelected = if (treatmentSet.contains(it.id)) "1" else "0"
                }
                model.tabooList?.forEach {
                    it.isSelected = if (tabooSet.contains(it.id)) "1" else "0"
                }
                callbackZ.call(model)
            }
            val contraindicationFlex = view.findViewById<FlexboxLayout>(R.id.contraindicationFlex)
            val takeTimeFlex = view.findViewById<FlexboxLayout>(R.id.takeTimeFlex)
            // The sets must be filled before createFlexList builds the tags, because the tag click
            // logic checks the set's size against the limit.
            model.timeList?.forEach {
                if (it.isSelected == "1") {
                    // Items without an id are left out of the set, even when marked selected.
                    val id = it.id ?: return@forEach
                    treatmentSet.add(id)
                }
            }
            model.tabooList?.forEach {
                if (it.isSelected == "1") {
                    val id = it.id ?: return@forEach
                    tabooSet.add(id)
                }
            }
            createFlexList(activity, contraindicationFlex, model.tabooList, 3, tabooSet)
            createFlexList(activity, takeTimeFlex, model.timeList, 1, treatmentSet)
            adviceEd.setText(model.doctorAdviceStr)
        }

        // Builds one selectable tag per item; at most maxSelect ids can be held in hashSet at once.
        private fun createFlexList(activity: Context, flexView: FlexboxLayout, list: List<ContraindicationModel>?, maxSelect: Int, hashSet: HashSet<String>) {

            // With maxSelect 1 and one id held, tapping another tag only shows a toast, while
            // tapping the held tag removes its id and deselects it. Below the limit, a tap toggles
            // both the id's membership and the view's selected state. A tag whose model id is null
            // toggles its look without changing the set.
            list?.forEachIndexed { index, model ->
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_team_setting_item_tag, flexView, false)
                view.setOnClickListener {
                    if (hashSet.size >= maxSelect) {
                        if (!view.isSelected) {
                            Utils.showToast("最多选择${maxSelect}个")
                        } else {
                            model.id?.let { id ->
                                hashSet.remove(id)
                            }
                            view.isSelected = false
                        }
                    } else {
                        if (hashSet.contains(model.id)) {
                            model.id?.let {
                                hashSet.remove(it)
                            }
                        } else {
                            model.id?.let {
                                hashSet.add(it)
                            }
                        }
                        view.isSelected = !view.isSelected
                    }
                }
                // The initial look comes from the model flag, which matches the prefilled set
                // because both use isSelected == "1".
                view.isSelected = model.isSelected == "1"
                view.findViewById<TextView>(R.id.tagName).text = model.name
                view.tag = index
                flexView.addView(view)
            }
        }

        /**
         * Shows a two-button dialog described by a DialogShowModel. The title is replaced only
         * when model.title is non-null, so otherwise the layout's own title text stays. Either
         * button dismisses the sheet and then runs its optional function, if set.
         */
        @JvmStatic
        fun baseBottomDialog(activity: Context, model: DialogShowModel) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_base, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            model.title?.let {
                view.findViewById<TextView>(R.id.title).text = it
            }
            view.findViewById<TextView>(R.id.content).text = model.content
            view.findViewById<TextView>(R.id.cancelTv)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    model.cancelFunction?.call()
                }
                text = model.cancel
            }
            view.findViewById<TextView>(R.id.confirmTv)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    model.confirmFunction?.call()
                }
                text = model.confirm
            }
        }

        /**
         * Shows a title, a content text and two labelled buttons. Each button dismisses the sheet,
         * then runs its own Callback. The dialog is returned so callers can keep a handle on it.
         */
        @JvmStatic
        fun dialogBottom(activity: Context, title: String, content: String, leftButtonText: String, rightButtonText: String, leftClick: Callback, rightClick: Callback): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.title).text = title
            view.findViewById<TextView>(R.id.content).text = content
            val leftButton = view.findViewById<QMUIRoundButton>(R.id.leftButton)
            leftButton.text = leftButtonText
            leftButton.setOnClickListener {
                dialog.dismiss()
                leftClick.call()
            }
            val rightButton = view.findViewById<QMUIRoundButton>(R.id.rightButton)
            rightButton.text = rightButtonText
            rightButton.setOnClickListener {
                dialog.dismiss()
                rightClick.call()
            }
            return dialog
        }

        /**
         * Shows why the last signing attempt failed and offers a retry. The left button only
         * closes the sheet; the right one closes it and runs retryClick.
         */
        @JvmStatic
        fun dialogBottomYltSignFailed(activity: Context, describe: String, retryClick: Callback): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_ylt_sign_failed, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val preText = "上次签约请求执行失败，失败原因为："

            val spannableString = SpannableStringBuilder(preText).append(describe)
                .append("，您可核对后重新发起签约。")

            // Underline only the failure reason between the fixed prefix and suffix.
            val underlineSpan = UnderlineSpan()
            // preText has 17 characters, so a describe of "abc" gets its underline on [17, 20).
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the
            // underline.
            spannableString.setSpan(underlineSpan, preText.length, preText.length + describe.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.findViewById<TextView>(R.id.content).text = spannableString

            val leftButton = view.findViewById<QMUIRoundButton>(R.id.leftButton)
            leftButton.setOnClickListener { dialog.dismiss() }

            val rightButton = view.findViewById<QMUIRoundButton>(R.id.rightButton)
            rightButton.setOnClickListener { dialog.dismiss(); retryClick.call() }

            return dialog
        }


        /**
         * Shows a message with cancel and ok. Only ok runs call, after the sheet has been
         * dismissed.
         */
        @JvmStatic
        fun alertBottomDialog(activity: Context, str: String, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val tvContent = view.findViewById<TextView>(R.id.hint)
            tvContent.text = str
            val tvCancel = view.findViewById<TextView>(R.id.cancel)
            tvCancel?.setOnClickListener { dialog.dismiss() }
            val tvOk = view.findViewById<TextView>(R.id.ok)
            tvOk?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
        }

        /**
         * Shows a QR business card for users whose isECNTenant is set. Everyone else is sent to
         * showQRShare1 with Api.YK_QR_CODE, and the url argument is ignored on that path. If url
         * is null, nothing is drawn, so the loading overlay stays and the share grid stays empty.
         */
        @JvmStatic
        fun showQRShare(activity: Context, url: String?, imgType:String?,isHy:Boolean) {
            if (!User.getSelf().isECNTenant) {
                // This local url shadows the parameter of the same name within the if block.
                val url = Api.YK_QR_CODE
                showQRShare1(activity, url)
                return
            }
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share_bottom_qr, null)
            val mSheetDialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val dismiss = view.findViewById<TextView>(R.id.cancel)
            dismiss.setOnClickListener {
                mSheetDialog?.dismiss()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            // 创建要绘制的布局
            val qrLayout = view.findViewById<ViewGroup>(R.id.qrLayout)
            val hyViewContainer = view.findViewById<View>(R.id.hyViewContainer)

            val tvHospName = view.findViewById<TextView>(R.id.tvHospName)
            val ivAvatar = view.findViewById<ImageView>(R.id.avatar)
            val qrCode = view.findViewById<ImageView>(R.id.qrCode)
            val tvName = view.findViewById<TextView>(R.id.name)
            val tvDeptName = view.findViewById<TextView>(R.id.tvDeptName)
            val tvJobTitle = view.findViewById<TextView>(R.id.tvJobTitle)
            val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
            val tvOrgName = view.findViewById<TextView>(R.id.tvOrgName)
            val loadingShare = view.findViewById<ViewGroup>(R.id.loading)
            val progressBar = loadingShare.findViewById<ProgressBar>(R.id.pb)

            // 设置ProgressBar进度条颜色
            val backgroundDrawable = progressBar.indeterminateDrawable.mutate()
            backgroundDrawable.setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
            progressBar.indeterminateDrawable = backgroundDrawable

            val self = User.getSelf()

            // hyViewContainer is only ever made visible here; a false isHy leaves whatever
            // visibility the layout gives it.
            if (isHy) {
                hyViewContainer.visibility = View.VISIBLE
            }

            // 填写医院名称、医生名称、科室名称、职称等基础信息
            self?.userMedicalOrg?.yznHosp?.hospName?.let { tvHospName.text = it }
            self?.userMedicalOrg?.yznHospDept?.deptName?.let { tvDeptName.text = it }
            self?.userMedicalInfo?.jobTitle?.let { tvJobTitle.text = it }
            tvName.text = self.realName

            ImageLoader.loadSelfAvatar(ivAvatar)

            // 生成二维码
            val formatSize = AutoSizeUtils.dp2px(activity, 128f)
            url?.apply {
                Log.d("TAG", "showQRShare: $this")
                // When imgType is "2", url names a QR image to download, and the capture waits for
                // the load. For any other imgType, url is encoded into a new QR bitmap, which is
                // ready at once, so the capture is requested right away.
                if ("2" == imgType) {
                    ImageLoader.intoCall(qrCode, this) {
                        drawToBitmap(qrLayout, recyclerView, activity, mSheetDialog, loadingShare)
                    }
                } else {
                    val qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(
                        this, formatSize, formatSize
                    )
                    qrCode.setImageBitmap(qrCodeBitmap)
                    drawToBitmap(qrLayout, recyclerView, activity, mSheetDialog, loadingShare)
                }
            }


            if (!self.isECNTenant) {
                tvInfo.text = "微信扫码关注"
                tvOrgName.text = "示例诊疗平台"
                tvOrgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        /**
         * 点击事件分享
         */
        @JvmStatic
        fun showQRShare1(activity: Context, url: String) {
            // Shows a share sheet whose card is rendered by a web page rather than by native
            // views. Before the page loads, the WebView is set up for JavaScript, DOM storage and
            // a transparent background. A loading dialog is then shown, and showQRShare1Loader is
            // started on the main thread. A JavaScript interface named "android" receives the same
            // loading dialog, bottomContainer, recyclerView and sheet.
            Utils.toast("数据正在加载中请稍后")
            Log.d("showQRShare1", "showQRShare1: $url")
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share_bottom_qr1, null)
            val mSheetDialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val dismiss = view.findViewById<TextView>(R.id.cancel)
            dismiss.setOnClickListener {
                mSheetDialog?.dismiss()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            val bottomContainer = view.findViewById<ViewGroup>(R.id.bottomContainer)
            val loadingShare = view.findViewById<LinearLayout>(R.id.loading)
            val webView = view.findViewById<WebView>(R.id.webView)

            val webSettings: WebSettings = webView.settings
            //允许媒体自动播放
            webSettings.mediaPlaybackRequiresUserGesture = false
            //允许JS自动打开窗口
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            //支持DOM
            webSettings.domStorageEnabled = true
            //支持JS
            webSettings.javaScriptEnabled = true
            // A transparent WebView background lets the sheet's own layout show behind any page
            // area the page leaves clear.
            webView.setBackgroundColor(0)
            webView.background?.alpha = 0
            webSettings.javaScriptEnabled = true
            //支持DOM
            webSettings.domStorageEnabled = true
            webSettings.loadWithOverviewMode=true //缩放比列是否自适应手机后生效
            webSettings.useWideViewPort=true //此方法可以控制html标签的viewport属性是否有效
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // LOAD_CACHE_ELSE_NETWORK uses cached resources whenever they exist, even if expired,
            // and goes to the network only when nothing is cached.
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            // The context must be an Activity here, or the cast throws ClassCastException.
            val loading = Utils.showLoading(activity as Activity, null, true)
            loading.show()

            // A GlobalScope coroutine is not tied to the activity's or the dialog's lifecycle.
            // Dispatchers.Main runs the loader on the UI thread once the current main-thread work
            // has finished.
            GlobalScope.launch(Dispatchers.Main) {
                showQRShare1Loader(bottomContainer, loading, mSheetDialog)
            }
            // The interface is added before loadUrl, so scripts in the loaded page can reach the
            // object under the name "android".
            webView.addJavascriptInterface(
                QrShare1AndroidInterface(
                    activity,
                    loading,
                    bottomContainer,
                    recyclerView,
                    mSheetDialog
                ), "android"
            )
            webView.webViewClient = QrShare1WebViewClient(loadingShare)
            webView.webChromeClient = QrShare1WebChromeClient()
            webView.loadUrl(url)
        }

        /**
        * Builds one-off bottom-sheet dialogs. Each call inflates a fresh layout and shows it through
        * DialogUtils.showBottomSheetNOScroll.
        */
        // MARK: - Bottom sheet dialogs
        @JvmStatic
        fun alertBottomWorkstationHelp(activity: Context, isShowCancel: Boolean, cancelStr: String, okStr: String, titleStr: String, call: Callback) {
            // Shows a help message with an ok button and an optional cancel button. isShowCancel
            // shows or hides the cancel button and middleView together. Only ok runs call; cancel
            // just dismisses.
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_workstation_help, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            okButton?.text = okStr

            val middleView = bottomView.findViewById<View>(R.id.middleView)
            middleView.visibility = if (isShowCancel) View.VISIBLE else View.GONE

            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
            cancelButton?.visibility = if (isShowCancel) View.VISIBLE else View.GONE
            cancelButton?.text = cancelStr

            val title = bottomView.findViewById<TextView>(R.id.title)
            title?.text = titleStr
        }

        /**
         * Shows a pager of guide images with radio buttons as a page indicator, one per url. The
         * dialog is returned to the caller. With one url or none, the indicator is hidden;
         * onPageSelected then finds no RadioButton and does nothing.
         */
        @JvmStatic
        fun alertBottomShowHomeGuidePage(activity: Context, urls: List<String>): Dialog {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_show_home_guide, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener { dialog.dismiss() }

            val radioGroup = bottomView.findViewById<RadioGroup>(R.id.radioGroup)
            val viewPager = bottomView.findViewById<ViewPager>(R.id.viewPager)
            viewPager.adapter = ImagePageAdapter(urls, activity)
            // Keeps the page indicator in step with the current page
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    (radioGroup.getChildAt(position) as? RadioButton)?.isChecked = true
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Clears any children defined in the layout, so the group holds exactly one inflated
            // radio button per url.
            radioGroup.removeAllViews()
            if (urls.size > 1) {
                urls.forEach { _ ->
                    LayoutInflater.from(activity).inflate(R.layout.layout_workstation_radio_button, radioGroup, true)
                }
                // This cast is reached only with two or more urls, so child 0 exists; checking it
                // marks the first page as current.
                val first = radioGroup.getChildAt(0) as RadioButton
                first.isChecked = true
            } else {
                radioGroup.visibility = View.GONE
            }
            return dialog
        }

        /**
         * Filters news by content type using four fixed tags. The caller's set is edited in place
         * as tags are toggled, so a change made before cancel stays in set even though call is not
         * run. ok dismisses and runs call with no argument; the caller reads set afterwards.
         */
        @JvmStatic
        fun alertBottomNewsFilter(activity: Context, set: HashSet<String?>, call: CallbackZ) {
            val list = arrayListOf(ContentType.LIVE, ContentType.INFORMATION, ContentType.VIDEO, ContentType.ACTIVITY)

            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_news_filter, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val flex = bottomView.findViewById<FlexboxLayout>(R.id.newsTagFlex)
            list.forEach {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_item_news_tag, flex, false)
                val tagName = view.findViewById<TextView>(R.id.tagName)
                tagName.text = it.description
                view.isSelected = set.contains(it.value)
                tagName.tag = it
                // The listener sits on the inner label but toggles the selected state of the whole
                // tag view, which is what the set update follows.
                tagName.setOnClickListener { v ->
                    val type = v.tag as? ContentType
                    view.isSelected = !view.isSelected
                    if (view.isSelected) {
                        set.add(type?.value)
                    } else {
                        set.remove(type?.value)
                    }
                }
                flex.addView(view)
            }

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener { dialog.dismiss() }
        }

        /**
         * Shows a list of refusal reasons as radio buttons, with the first checked. On ok, the
         * checked button's text is stored in bottomView's tag, and bottomView is passed to
         * listener.onClick. Views are looked up through the dialog, which already holds bottomView
         * as its content. With an empty list no button is checked, and Kotlin's toString on null
         * stores the text "null".
         */
        @JvmStatic
        fun alertBottomConsultationDialog(mActivity: Activity, list: List<RefuseConsultModel>, title: String, listener: View.OnClickListener?) {
            val bottomView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_consultation_negative_bottom, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(mActivity, bottomView)
            val imageView = dialog.findViewById<View>(R.id.cancelButton)
            imageView?.setOnClickListener { dialog.dismiss() }

            val tv = dialog.findViewById<TextView>(R.id.title)
            tv?.text = title

            val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
            for (i in list.indices) {
                val item = list[i]
                val tv2 = LayoutInflater.from(mActivity).inflate(R.layout.layout_item_refuse_consultation_button, radioGroup, false) as RadioButton
                tv2.text = item.name
                radioGroup?.addView(tv2)
                if (i == 0) {
                    tv2.isChecked = true
                }
            }

            val okButton = dialog.findViewById<View>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                if (listener != null) {
                    val checkedRadioButton = radioGroup?.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                    bottomView.tag = checkedRadioButton?.text.toString()
                    listener.onClick(bottomView)
                }
            }
        }

        /**
         * Shows a notice whose HTML text is filled with Config.SERVICE_PHONE. Tapping anywhere on
         * that text starts the service call without closing the sheet.
         */
        @JvmStatic
        fun alertBottomMedical(activity: Activity) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_medical, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            val string = activity.getString(R.string.str_g15, Config.SERVICE_PHONE)
            val customTextView = bottomView.findViewById<RichTextView>(R.id.content)
            customTextView?.setHtmlText(string)
            customTextView?.setOnClickListener {
                IntentHelper.callService(activity)
            }

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
            }
        }

        /**
         * Tells the user where a file was saved. Share hands the file to IntentHelper.shareFile
         * and leaves the sheet open; ok closes the sheet and opens the file in PdfActivity under
         * the given title.
         */
        @JvmStatic
        fun alertBottomOpenFile(activity: Activity, title: String, filePath: String) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_open_file, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            bottomView.findViewById<TextView>(R.id.filePathTv)?.text = "文件保存到：$filePath"
            bottomView.findViewById<TextView>(R.id.filePathTv)?.setOnClickListener {
            }
            val shareButton = bottomView.findViewById<QMUIRoundButton>(R.id.shareButton)
            shareButton?.setOnClickListener {
                IntentHelper.shareFile(activity, filePath)
            }
            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()

                PdfActivity.start(activity, title, filePath)
            }
        }

        /**
         * Confirms a pharmacy order: ok dismisses and runs call, cancel only dismisses.
         */
        @JvmStatic
        fun alertBottomPharmacyOrder(activity: Activity, call: Callback) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_pharmacy_order, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener { dialog.dismiss() }
        }

        /**
         * Shows counts of not-received and received tasks, each with a button that opens the
         * matching page. Each button opens its page in TaskWebActivity. If an info is missing, its
         * count shows "0", and string concatenation appends the text "null" to the page address.
         */
        @JvmStatic
        fun alertBottomFusionPlanInfo(activity: Activity, infos: List<FusionPlanInfo>) {
            val notReceived = infos.firstOrNull { it.taskType == "notReceived" }  //未领取
            val received = infos.firstOrNull { it.taskType == "received" }  //已领取

            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_fusion_plan_info, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            //未领取
            val unReceivedBtn = bottomView.findViewById<TextView>(R.id.cancelButton)
            unReceivedBtn?.setOnClickListener {
                dialog.dismiss()
                val url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + notReceived?.jumpAddress)
                TaskWebActivity.startPage(activity, url, null)
            }
            //已领取
            val receivedBtn = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            receivedBtn?.setOnClickListener {
                dialog.dismiss()
                val url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + received?.jumpAddress)
                TaskWebActivity.startPage(activity, url, null)
            }

            val unGetTaskCount = bottomView.findViewById<TextView>(R.id.unGetTaskCount)
            // taskNum is shown as given; 3 becomes "3个待领取", and a missing entry shows "0个待领取".
            unGetTaskCount?.text = "${notReceived?.taskNum ?: "0"}个待领取"
            val getTaskCount = bottomView.findViewById<TextView>(R.id.getTaskCount)
            getTaskCount?.text = "${received?.taskNum ?: "0"}个已领取"
        }

        // Bottom sheet dialogs that pick dates, confirm actions and show notices,
        // with their button click handlers.

        private fun onServerTimeClick(activity: Activity, serverTime: TextView) {
            // The field's current text is passed as the preset, so the picker opens on the date
            // already shown. The picker's result, or "" from its clear button, replaces the field
            // text.
            alertBottomDataPick(activity, serverTime.text.toString()) { s: String ->
                serverTime.text = s
            }
        }

        private fun onSmsTimeClick(activity: Activity, smsTime: TextView) {
            alertBottomDataPick(activity, smsTime.text.toString()) { s: String ->
                smsTime.text = s
            }
        }

        /**
         * Closes the notification sheet without returning any time to the caller.
         */
        private fun onCancelClick(d: BottomSheetDialog) {
            d.dismiss()
        }

        // v1 holds the sms notice time, v2 the mini app notice time
        private fun onSendClick(v1: TextView, v2: TextView, info: ConsultInfo?, d: BottomSheetDialog, call: (ns: ArrayList<AppNoticeInfo>) -> Unit) {
            // A non-empty time that TimeUtils.beforeToday24 rejects shows a toast and returns,
            // leaving the sheet open for correction. Empty times skip the check and are sent as
            // empty strings.
            val t1 = v1.text.toString()
            val t2 = v2.text.toString()
            if (!TextUtils.isEmpty(t1) && TimeUtils.beforeToday24(t1)) {
                Utils.toast("请设置今天以后的时间")
                return
            }
            if (!TextUtils.isEmpty(t2) && TimeUtils.beforeToday24(t2)) {
                Utils.toast("请设置今天以后的时间")
                return
            }
            // Appends ":00" to match the "yyyy-MM-dd HH:mm:ss" form that
            // alertBottomDiagnosisNotification reads back, so "... 09:30" becomes "... 09:30:00".
            val t22 = if (!TextUtils.isEmpty(t2)) {
                "$t2:00"
            } else t2
            val t11 = if (!TextUtils.isEmpty(t1)) {
                "$t1:00"
            } else t1

            // The list always holds both notices, SMS first and mini_app second, and the dialog is
            // dismissed only after both times pass the check.
            val n1 = AppNoticeInfo(info?.patientId, info?.userMedicalId, "sms", null, t11)
            val n2 = AppNoticeInfo(info?.patientId, info?.userMedicalId, "mini_app", null, t22)

            d.dismiss()
            call.invoke(arrayListOf(n1, n2))
        }

        /**
         * Shows year, month and day wheels, preset from proTime or, if that is empty, from
         * TimeUtils.formatTodayNext. callBack receives "yyyy-MM-dd HH:mm", or "" from the clear
         * button. proTime must match "yyyy-MM-dd HH:mm", because SimpleDateFormat.parse throws
         * ParseException on text it cannot read; the ?: fallback only covers a null result.
         */
        @JvmStatic
        fun alertBottomDataPick(activity: Activity, proTime: String?, callBack: (String) -> Unit) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_data_pick, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            val wheel1 = v.findViewById<WheelPicker>(R.id.wheelPicker1)
            val wheel2 = v.findViewById<WheelPicker>(R.id.wheelPicker2)
            val wheel3 = v.findViewById<WheelPicker>(R.id.wheelPicker3)

            val pro = if (TextUtils.isEmpty(proTime)) TimeUtils.formatTodayNext("yyyy-MM-dd HH:mm") else proTime
            val calendar = Calendar.getInstance()
            calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(pro) ?: Date()

            wheel1.data = Entity.getYearList(calendar.get(Calendar.YEAR))
            wheel2.data = Entity.getMonthList()
            // Calendar.MONTH is zero-based, and getDayList receives it that way here and with the
            // month wheel's zero-based position below.
            wheel3.data = Entity.getDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))

            val data1 = WheelData("${calendar.get(Calendar.YEAR)}年", calendar.get(Calendar.YEAR))
            // The month wheel shows and codes months one-based: Calendar.MONTH 5 gives "6月" with
            // code 6.
            val data2 = WheelData("${calendar.get(Calendar.MONTH) + 1}月", calendar.get(Calendar.MONTH) + 1)
            val data3 = WheelData("${calendar.get(Calendar.DAY_OF_MONTH)}日", calendar.get(Calendar.DAY_OF_MONTH))

            // indexOf depends on WheelData equality matching an entry in the wheel's data; a
            // preset outside the lists gives -1.
            wheel1.setSelectedItemPosition(wheel1.data.indexOf(data1), false)
            wheel2.setSelectedItemPosition(wheel2.data.indexOf(data2), false)
            wheel3.setSelectedItemPosition(wheel3.data.indexOf(data3), false)

            // Only a month change rebuilds the day list. Changing the year alone keeps the days
            // built for the year selected earlier.
            wheel2.setOnItemSelectedListener { _, _, position ->
                val data = wheel1.data[wheel1.selectedItemPosition] as WheelData
                wheel3.data = Entity.getDayList(data.code, position)
            }


            v.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
            }
            v.findViewById<View>(R.id.clearView)?.setOnClickListener {
                d.dismiss()
                callBack.invoke("")
            }
            v.findViewById<View>(R.id.okButton)?.setOnClickListener {

                val data11 = wheel1.data[wheel1.currentItemPosition] as WheelData
                val data22 = wheel2.data[wheel2.currentItemPosition] as WheelData
                val data33 = wheel3.data[wheel3.currentItemPosition] as WheelData



                // Zero-pads each code and leaves a trailing space for the time: month code 7 and
                // day code 3 give "07" and "03", and the year is padded to four digits.
                val t1 = String.format(Locale.getDefault(), "%04d-%02d-%02d ",
                        data11.code,
                        data22.code,
                        data33.code,
                )
                // The time of day is the current clock time, not a picked one; the wheels select
                // only the date.
                val t2 = t1 + TimeUtils.formatToday("HH:mm")

                val s = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(t2) ?: Date()
                // A date rejected by TimeUtils.beforeToday24 shows a toast and returns from the
                // click, keeping the picker open.
                if (TimeUtils.beforeToday24(s)) {
                    Utils.toast("请设置今天以后的时间")
                    return@setOnClickListener
                }
                d.dismiss()
                callBack.invoke(t2)

            }

        }


        /**
         * Shows a notice about the drug authorisation number that has only a close button.
         */
        @JvmStatic
        fun alertDrugAuthNumberDialog(activity: Activity) {

            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_drug_number, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
            }

        }


        /**
         * Shows the phone consultation authorisation sheet. Tapping the icon starts
         * IntentHelper.fromImage without closing the sheet. Both closeView and the ok button only
         * dismiss the sheet.
         */
        @JvmStatic
        fun alertBottomAuthPhoneConsultation(activity: Activity) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_phone_consult, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<View>(R.id.iconView)?.setOnClickListener {
                //选择图片
                IntentHelper.fromImage(activity, 1, 100)
            }
            v.findViewById<View>(R.id.closeView)?.setOnClickListener {
                d.dismiss()
            }

            v.findViewById<View>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }


        }

        /**
         * Asks whether to go ahead with the sign authorisation check: ok passes true and cancel
         * passes false to call, each after dismissing.
         */
        @JvmStatic
        fun alertBottomCheckSignAuth(activity: Context, call: CallbackZ) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_sign, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
                call.call(true)
            }

            v.findViewById<QMUIRoundButton>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
                call.call(false)
            }
        }

        /**
         * Shows a notice that a task has ended, with a single button that only closes it.
         */
        @JvmStatic
        fun alertBottomAlertTaskEnd(activity: Context) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_task_end, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }
        }

        @JvmStatic
        fun alertBottomAlertYltAgreement(activity: Context) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_ylt_agreement, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            // Back and outside taps are disabled, so the ok button is the only way to close this
            // sheet.
            d.setCanceledOnTouchOutside(false)
            d.setCancelable(false)

            v.findViewById<RichTextView>(R.id.content)?.setHtmlText("")

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }
        }

        /**
         * Forces a re-login prompt: the sheet cannot be cancelled by back or an outside tap. Its
         * only button is relabelled and runs call after the sheet is dismissed.
         */
        @JvmStatic
        fun alertBottomReLogin(activity: Activity, call: () -> Unit) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comm, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            d.setCanceledOnTouchOutside(false)
            d.setCancelable(false)


            v.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                text = "重新登录"
                setOnClickListener {
                    d.dismiss()
                    call.invoke()
                }

            }

            v.findViewById<TextView>(R.id.content).text = "您的账户因超过60天未登录，为了您的账户安全需要重新验证身份, 请重新登录!"

        }


        /**
         * Asks the user to complete authentication, greeting them by a name masked through
         * Utils.maskName. With isForce, the sheet cannot be cancelled, and the cancel button and
         * middleView are hidden, so true is the only result. Otherwise cancel passes false;
         * closing by back or an outside tap passes nothing.
         */
        @JvmStatic
        fun alertBottomNeedAuth(activity: Context, isForce: Boolean, call: CallbackZ) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_need_auth, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            d.setCanceledOnTouchOutside(!isForce)
            d.setCancelable(!isForce)


            v.findViewById<RichTextView>(R.id.text)?.let {
                it.setHtmlText(activity.getString(R.string.need_auth_text_title, Utils.maskName(User.getSelf().realName)))
            }

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                setOnClickListener {
                    d.dismiss()
                    call.call(true)
                }
            }
            v.findViewById<QMUIRoundButton>(R.id.cancelButton)?.apply {
                visibility = if (isForce) View.GONE else View.VISIBLE
                v.findViewById<View>(R.id.middleView).visibility = if (isForce) View.GONE else View.VISIBLE
                setOnClickListener {
                    d.dismiss()
                    call.call(false)
                }
            }
        }


        /**
         * Confirms a change of the doctor's status: ok dismisses and runs call, and the close
         * button only dismisses.
         */
        @JvmStatic
        fun selectDoctorStatus(activity: Context, call: Callback) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.dialog_home_doctor_status, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)

            view.findViewById<TextView>(R.id.closeButton)?.setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.okButton)?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
        }

        /**
         * Shows a configurable notice whose texts come from medicalNoticeConfig, preferring desc
         * over description for the body. ok passes the dismissed dialog to call. The cancel button
         * and a cancel by back or outside tap both run cancelCall. dismiss() does not fire
         * OnCancelListener, so cancelCall runs once for the cancel button, not twice.
         */
        @JvmStatic
        fun alertBottomNotification(
            activity: Context,
            call: CallbackZ,
            medicalNoticeConfig: MedicalNoticeConfig,
            cancelCall: CallbackZ?
        ): BottomSheetDialog {

            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comm1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.okButton)?.let {
                it.text = medicalNoticeConfig.button
                it.setOnClickListener {
                    dialog.dismiss()
                    call.call(dialog)
                }
            }

            view.findViewById<TextView>(R.id.cancelBtn)?.let {
                it.text = medicalNoticeConfig.buttonExt
                it.setOnClickListener {
                    dialog.dismiss()
                    cancelCall?.call()
                }
            }

            view.findViewById<TextView>(R.id.content)?.let {
                val desc = medicalNoticeConfig.desc ?: medicalNoticeConfig.description.orEmpty()
                // Html.fromHtml hands tags it does not recognise to HtmlTagHandler.
                it.text = Html.fromHtml(desc, null, HtmlTagHandler())
            }

            view.findViewById<TextView>(R.id.title)?.let {
                it.text = medicalNoticeConfig.title
            }

            // Only an isCloseBox of exactly "1" lets an outside tap close the sheet; back still
            // cancels because cancelable is left as set by showBottomSheetNOScroll.
            dialog.setCanceledOnTouchOutside(medicalNoticeConfig.isCloseBox == "1")
            dialog.setOnCancelListener {
                cancelCall?.call()
            }
            // The cancel button and middleView are made visible only when buttonExt has text; this
            // method never hides them.
            if (!TextUtils.isEmpty(medicalNoticeConfig.buttonExt)) {
                view.findViewById<TextView>(R.id.cancelBtn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.middleView)?.visibility = View.VISIBLE
            }
            return dialog
        }

        /**
         * Lists task types with counts. A tap on an item's child view passes that item to
         * cancelCall and then closes the sheet. The close button dismisses without calling
         * cancelCall.
         */
        @JvmStatic
        fun alertBottomNotification1(
            activity: Activity,
            arr: List<TaskTypeNum>?,
            cancelCall: CallbackZ?
        ): BottomSheetDialog {

            val context = activity
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_notification1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener {
                dialog.dismiss()
            }


            val adapter = NotificationAdapter()
            view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                this.adapter = adapter
                // Adds 10dp converted to pixels for the screen density as item spacing; the
                // decoration is added on each call because the RecyclerView is freshly inflated.
                addItemDecoration(SpacingDecoration(0, AutoSizeUtils.dp2px(context, 10f), false))
                adapter.setNewData(arr)
            }

            adapter.setOnItemChildClickListener { _, _, position ->
                cancelCall?.call(adapter.data[position])
                dialog.dismiss()
            }

            return dialog
        }

        /**
         * Offers a sign action; unlike most handlers here, call runs before the sheet is
         * dismissed.
         */
        @JvmStatic
        fun alertBottomSign(activity: Context, call: CallbackZ): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_sign, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener { dialog.dismiss() }
            view.findViewById<TextView>(R.id.signBtn)?.setOnClickListener {
                call.call()
                dialog.dismiss()
            }
            return dialog
        }

        /**
         * Shows a plain notice with one ok button that dismisses the sheet and then runs call.
         */
        @JvmStatic
        fun alertBottomCommNotice(activity: Context, content: String, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comm, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            view.findViewById<TextView>(R.id.content).text = content
        }

        @JvmStatic
        fun alertBottomCommNotice1(
            activity: Context,
            content: String,
            isShowCancel: Boolean = true,
            cancelStr: String = "取消",
            okStr: String = "确定",
            titleStr: String = "温馨提示",
            call: Callback
        ): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comm1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    call.call()
                }
                text = okStr
            }
            view.findViewById<View>(R.id.middleView).visibility =
                if (isShowCancel) View.VISIBLE else View.GONE
            view.findViewById<QMUIRoundButton>(R.id.cancelBtn)?.apply {
                setOnClickListener { dialog.dismiss() }
                visibility = if (isShowCancel) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                text = cancelStr
            }
            view.findViewById<TextView>(R.id.content).text = content
            view.findViewById<TextView>(R.id.title)?.text = titleStr
            return dialog
        }

        /**
         * Filters task analysis by task type and by a time range. Selections go into a copy of
         * proSelectTaskTypeSet, so the caller's set stays unchanged until ok passes the new set to
         * call. The returned timeValue lets the activity write in the range picked in
         * RangeDatePickerActivity, started with request code 200, when the result comes back.
         */
        fun alertBottomFilterTask(
            activity: MedicalTaskAnalyseActivity,
            taskList: List<MedicalAssetModel>?,
            proSelectTaskTypeSet: HashSet<String>,
            proSelectTaskTimeStr: String?,
            taskType: String?,
            call: CallbackZ
        ): TextView {
            val context = activity
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_bottom_bottom_filter_task, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(context, view)
            val timeValue = view.findViewById<TextView>(R.id.timeValue)
            val taskTypeList = view.findViewById<FlexboxLayout>(R.id.taskTypeList)
            // The title's format argument is "交付" for taskType "1", "领取" for "2", and empty for
            // anything else.
            view.findViewById<TextView>(R.id.dialog_medical_delivery_title).text = activity.getString(
                R.string.dialog_medical_delivery_title,

                if (taskType == "1") {
                    "交付"
                } else if (taskType == "2") {
                    "领取"
                } else {
                    ""
                }

            )
            view.findViewById<View>(R.id.timePicker).setOnClickListener {
                var dateFormat = ""
                timeValue.text?.let {
                    // Converts the shown range to the picker's form by turning the " 至 " separator
                    // into "&&": "A 至 B" is passed as "A&&B".
                    dateFormat = it.toString().replace(" 至 ", "&&")
                }
                RangeDatePickerActivity.start(activity, dateFormat, 200)
            }
            var taskTypeSet = HashSet(proSelectTaskTypeSet)
            timeValue.text = proSelectTaskTimeStr ?: ""
            // Reset clears the time both here and through activity.setSelectTaskTimeStr, and marks
            // every type tag selected. It then replaces taskTypeSet with the set of all task types
            // in taskList. Kotlin closures capture the var itself, so the tag listeners and the ok
            // button all see the new set.
            view.findViewById<View>(R.id.cancelBtn).setOnClickListener {
                timeValue.text = ""
                activity.setSelectTaskTimeStr("")
                taskTypeList.let {
                    val count: Int = it.getChildCount()
                    if (count > 0) {
                        for (i in 0 until count) {
                            val child: View = it.getChildAt(i)
                            child.setSelected(true)
                        }
                    }
                    taskTypeSet.clear()
                    taskTypeSet = taskList?.map { it.taskType }?.toHashSet() ?: HashSet()
                }
            }
            view.findViewById<View>(R.id.okButton).setOnClickListener {
                dialog.dismiss()
                call.call(taskTypeSet)
            }

            taskList?.forEach {
                val taskTypeItem = LayoutInflater.from(context)
                    .inflate(R.layout.layout_task_type_item_tag, taskTypeList, false)
                // The tag holds the task type string; a tap toggles it in the set, and the view's
                // selected state is then taken from the set so both stay in step.
                taskTypeItem.setOnClickListener {
                    if (taskTypeSet.contains(it.tag)) {
                        taskTypeSet.remove(it.tag)
                    } else {
                        taskTypeSet.add(it.tag.toString())
                    }
                    it.isSelected = taskTypeSet.contains(it.tag)
                }
                // Initial selection mirrors the copied set, so types chosen in an earlier filter
                // show as selected when the sheet opens again.
                taskTypeItem.isSelected = taskTypeSet.contains(it.taskType)
                taskTypeItem.findViewById<TextView>(R.id.tagName).text = it.taskTypeDesc
                taskTypeItem.tag = it.taskType
                taskTypeList.addView(taskTypeItem)
            }
            return timeValue
        }
    }
}
