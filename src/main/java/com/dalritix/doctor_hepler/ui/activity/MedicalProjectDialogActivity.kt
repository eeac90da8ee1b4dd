/*
 * Opens a transparent screen that asks the server for the medical-project agreement status and
 * then routes the user. The activity reads the task type and an optional URL from its extras, then
 * builds a target URL. When the response body is "0", it shows the protocol dialog for that URL
 * and stays open. Any other value opens TaskWebActivity and finishes this screen. The companion
 * entry points gate the launch behind JumpHelper and IntentHelper checks.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.ui.widget.TransparentActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject

class MedicalProjectDialogActivity : TransparentActivity() {

    override fun initData() {
        // May be null when the caller passed a null task type, and then no taskType parameter is
        // appended.
        val data = intent.getStringExtra(DATA)
        val url = intent.getStringExtra(URL)
        ApiService.mdtMedicalProjectAgreement(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(result: String) {
                val responseBody = JSONObject(result).optString("responseBody")
                // For example, with data "pop_consult" this is the executor URL for DOCTOR_PROJECT
                // plus "&taskType=pop_consult". A non-null URL extra replaces it entirely.
                var defaultUrl =
                    ApiService.formatExecutorUrl(Api.DOCTOR_PROJECT) + (if (data != null) "&taskType=$data" else "")
                if (url != null) {
                    defaultUrl = url
                }
                // optString yields "" for a missing key, so anything but exactly "0" takes the
                // web-page branch.
                if ("0" == responseBody) {
                    loadMdtProtocol(defaultUrl)
                } else {
                    TaskWebActivity.startPage(this@MedicalProjectDialogActivity, defaultUrl, null)
                    finish()
                }
            }
        },)
    }

    fun loadMdtProtocol(url: String) {
        DialogUtilsKt.loadMdtProtocol(this, url)
    }

    override fun getLayout(): Int {
        return R.layout.activity_bottom_dialog
    }

    companion object {
        const val TAG = "MPDActivity"

        const val DATA = "data"
        const val URL = "URL"

        @JvmStatic
        fun start(context: Context, taskType: String? = "pop_consult", url: String?) {
            if (!JumpHelper.checkJumpForKey(context, "medical_project_source")) {
                return
            }

            // The launch sits inside the callback handed to checkJobAndIdNumber, so whether and
            // when it happens depends on that helper.
            IntentHelper.checkJobAndIdNumber(context) {
                context.startActivity(
                    Intent(context, MedicalProjectDialogActivity::class.java)
                        .putExtra(DATA, taskType)
                        .putExtra(URL, url)
                )

            }
        }

        @JvmStatic
        fun checkAndStart(context: Activity, taskType: String? = "pop_consult", url: String?) {
            // The first matching path wins. For example, ".../pages/task/fusion/plan?id=3" gives
            // "fusion_task_source". A null or unmatched URL gives a null key.
            val sourceKey = if (url?.contains("pages/medical-project/index") == true) {
                "medical_project_source"
            } else if (url?.contains("/pages/task/fusion/plan") == true) {
                "fusion_task_source"
            } else if (url?.contains("/pages/popularize/index/index") == true) {
                "pop_promotion_source"
            } else {
                null
            }

            if (JumpHelper.checkJumpForKey(context, sourceKey)) {
                // start checks "medical_project_source" again, so this path must pass both its own
                // key and that one.
                start(
                    context, taskType,
                    ApiService.addParam(url, "inviteType=1")
                )
            }
        }
    }
}
