package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.ShareItemModel
import com.dalritix.doctor_hepler.model.JsObject
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ShareItemAdapter
import com.dalritix.doctor_hepler.ui.widget.RichTextView
import com.zhouyou.http.callback.ProgressDialogCallBack

class DialogUtilsKt {
    companion object {

        @JvmStatic
        fun showQRShare2(activity: Context, data: JsObject?) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout_2.dialog_share_bottom_qr2, null)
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
            // mutate() gives this bar its own drawable state, so the colour filter does not tint
            // other progress bars that share the same drawable.
            val wrappedDrawable = progressBar.indeterminateDrawable.mutate()
            wrappedDrawable.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
            progressBar.indeterminateDrawable = wrappedDrawable

            val self = User.getSelf()
            // These values are defaults, and later matching entries in data.views replace them.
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
                // firstOrNull means that when several views share a code, only the first one is
                // used.
                data.views?.firstOrNull {
                    "qrCodeUrl" == it.code
                }?.let {
                    // The share grid is built only after the QR image has loaded. If no view has
                    // the code "qrCodeUrl", the grid stays empty.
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



                // The name part is wrapped in a font tag coloured by its css color, with the left
                // and right texts placed around it.
                tvInfo.setHtmlText(l?.text + "<font color='${n?.css?.color}'>${n?.text}</font>" + r?.text)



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
                // These server-supplied texts run after the values taken from User.getSelf()
                // above, so they override them whenever present.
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

        private fun drawToBitmap(qrLayout: ViewGroup, recyclerView: RecyclerView, activity: Context, dialog: BottomSheetDialog?, loading: ViewGroup?) {
            // The loading overlay is hidden and emptied before capture so it does not appear in
            // the shared picture.
            loading?.let {
                it.visibility = View.GONE
                it.removeAllViews()
            }
            // Capturing inside post() defers it until the pending layout pass, so the hidden
            // loading view and the loaded QR image are reflected in the bitmap.
            qrLayout.post {
                qrLayout.drawToBitmap(Bitmap.Config.ARGB_8888)?.let {
                    setShareItem(recyclerView, activity, dialog, it)
                }
            }
        }

        fun setShareItem(recyclerView: RecyclerView, activity: Context, dialog: BottomSheetDialog?, bitmap: Bitmap) {
            var adapter = ShareItemAdapter()
            recyclerView.adapter = adapter
            // Four share items are shown per row.
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            // The dialog is dismissed before the chosen item's callback runs.
            adapter.setOnItemClickListener { adapter, view, position ->
                dialog?.dismiss()
                (adapter.data[position] as ShareItemModel).callbackZ.call()
            }
            val homeShareItems = arrayListOf(
                ShareItemModel("微信", R.mipmap.icon_share_session_1) {
                    IntentHelper.sharePicToWxPath(activity, true, bitmap, true)
                },
                ShareItemModel("朋友圈", R.mipmap.icon_home_share_timeline) {
                    IntentHelper.sharePicToWxPath(activity, false, bitmap, true)
                },
                ShareItemModel("下载分享", R.mipmap.icon_home_share_download) {
                    // The file name is stamped in whole seconds. For example, 1700000000123 ms
                    // gives leaderDoctorQR1700000000.png, so two saves in the same second get the
                    // same name.
                    IntentHelper.savePic(activity, bitmap, "leaderDoctorQR${System.currentTimeMillis() / 1000}.png", true)
                }
            )

            // The SMS option is added only for ECN tenants, and it needs activity to actually be
            // an Activity for the cast.
            if (User.getSelf().isECNTenant) {
                homeShareItems.add(ShareItemModel("短信分享", R.mipmap.icon_home_share_sms) {
                    DialogUtils.smsShare(activity as Activity) {
                        // The list order is name, phone, content. invitationPatientSMS hands
                        // ApiService the phone before the name.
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

        @JvmStatic
        fun meetingInvite(activity: Context, mtUrl: String, subject: String) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout_2.dialog_bottom_meeting_invite, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<TextView>(R.id.copyLinkBtn)
                .setOnClickListener {
                    dialog.dismiss()
                    // The copied text holds the subject line, a blank line, the join prompt, and
                    // then the URL on its own line.
                    IntentHelper.putTextIntoClip(activity, "会议主题：${subject}\n\n点击加入会议：\n${mtUrl}")
                }
            contentView.findViewById<TextView>(R.id.mtSubject).text = subject
            contentView.findViewById<TextView>(R.id.mtUrl).text = mtUrl
        }

        @JvmStatic
        fun alertBottomBankAccountOverdue(activity: Context, call: Callback) {
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout_2.dialog_bottom_bank_overdue, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, contentView)
            contentView.findViewById<TextView>(R.id.addBankAccountBtn)
                ?.setOnClickListener {
                    dialog.dismiss()
                    call.call()
                }
        }
    }
}
