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

class DialogUtilsKt {
    companion object {

        @JvmStatic
        fun createBottomGroupDialog(context: Context, callbackZ: CallbackZ) {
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
                    // The counter shows the raw length, spaces included.
                    number.text = (s?.length ?: 0).toString()
                    // The untrimmed text enables confirm, so whitespace-only input is accepted and
                    // the callback then receives an empty string after trim.
                    confirm.isEnabled = !s.isNullOrEmpty()
                }
            })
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
            // The sheet opens fully expanded rather than at its peek height.
            mSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        @JvmStatic
        fun loadMdtProtocol(activity: Activity, url: String) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_protocol, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val reject = view.findViewById<TextView>(R.id.reject)
            view.findViewById<TextView>(2131296420).setOnClickListener {
                dialog.dismiss()
                ApiService.mdtMedicalAgree(object : ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(t: String) {
                        // Only a responseCode of "0" in the agree response opens the page from
                        // this callback.
                        if ("0" == JSONObject(t).optString("responseCode")) {
                            AgentWebActivity.start(activity, url, "")
                        }
                    }
                })
                AgentWebActivity.start(activity, url, "")
            }
            reject.setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<WebView>(2131301414).loadUrl("https://protocol.example/base/mdt_protocol.html")
        }

        @JvmStatic
        fun share(activity: Context, title: String?, description: String?, webUrl: String?, bitmap: Bitmap, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_wx_new_link, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<View>(R.id.ll_session).setOnClickListener {
                // Each share option runs the caller's callback before dismissing and sharing; the
                // close button below skips the callback.
                call.call()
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
                Utils.toast("复制成功")
            }
            view.findViewById<View>(2131296796).setOnClickListener {
                dialog?.dismiss()
            }
        }

        @JvmStatic
        fun shareBottomDialog(activity: Context, shareModel: ShareModel?, call: Callback) {
            val group = LayoutInflater.from(activity).inflate(R.layout.dialog_share_wx_all, null) as ViewGroup
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, group)
            val menuLayout = group.findViewById<LinearLayout>(R.id.menuLayout)
            // The sheet is already showing at this point; a null model or empty platformType is
            // only logged, and no click handlers below get attached.
            if (shareModel?.platformType.isNullOrEmpty()) {
                Log.d("分享", "请配置分享类型 platformType:" + shareModel?.platformType)
                return
            }
            // If the layout lacks this view, the entry is skipped without error.
            group.findViewById<View>(R.id.ll_session)?.apply {
                setOnClickListener {
                    // These entries only run the callback and dismiss; the actual share action is
                    // left to the caller.
                    call.call()
                    dialog?.dismiss()
                }
                // This is a substring test, so platformType "13" shows the session and
                // image-download entries and drops the other two.
                if (shareModel?.platformType?.contains("1") == true) {
                    visibility = View.VISIBLE
                } else {
                    // Removing the entry rather than hiding it keeps menuLayout.childCount equal
                    // to the number of offered options, which the placeholder loop below relies
                    // on.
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
            group.findViewById<View>(2131296796).setOnClickListener {
                dialog?.dismiss()
            }
            // Pad the menu with placeholder items so it always has four slots
            for (i in 0 until 4 - menuLayout.childCount) {
                // Example: two options kept leaves childCount 2, so two placeholders are added;
                // with four or more children the range is empty and nothing is added.
                LayoutInflater.from(activity).inflate(R.layout.layout_infill, menuLayout, true)
            }
        }
    }
}
