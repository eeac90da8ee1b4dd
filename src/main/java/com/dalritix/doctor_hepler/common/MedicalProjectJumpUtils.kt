/*
 * Opens a doctor project web page behind several gates, in this order: a two-second tap debounce,
 * a jump-permission check, a job and ID-number check, and a server query for the agreement status.
 * If the agreement is unsigned, the protocol dialog is shown first. Otherwise the page opens
 * directly.
 */
package com.dalritix.doctor_hepler.common

import android.app.Activity
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject

object MedicalProjectJumpUtils {
    /**
     * Time of the last accepted tap, shared by every call to jump. It changes only when a call
     * passes the debounce.
     */
    private var btnClickTime: Long = 0

    @JvmStatic
    fun jump(activity: Activity, taskType: String? = "pop_consult", proUrl: String?) {

        val nowTime = System.currentTimeMillis()
        // Example: with a tap accepted at 10000, a tap at 11500 is dropped, while one at 12100
        // passes because the stamp stays 10000.
        if (nowTime - btnClickTime < 2000) {
            return
        }
        btnClickTime = nowTime

        if (!JumpHelper.checkJumpForKey(activity, "medical_project_source")) {
            return
        }
        IntentHelper.checkJobAndIdNumber(activity) {
            checkProtocolStatus(taskType, proUrl, activity)
        }
    }

    private fun checkProtocolStatus(
        taskType: String?, proUrl: String?, activity: Activity
    ) {
        ApiService.mdtMedicalProjectAgreement(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String) {
                val json = JSONObject(t)
                //协议status 0未签署
                val status = json.optString("responseBody")
                // With taskType pop_consult, the default URL ends in &taskType=pop_consult; a null
                // taskType adds nothing.
                val defaultUrl = ApiService.formatExecutorUrl(Api.DOCTOR_PROJECT) + if (taskType != null) "&taskType=${taskType}" else ""
                // A non-null proUrl always wins, so taskType is then ignored.
                val url = if (proUrl != null) proUrl else defaultUrl
                if ("0" == status) {
                    loadMdtProtocol(activity, url)
                } else {
                    TaskWebActivity.startPage(activity, url, null)
                }
            }
        })
    }

    private fun loadMdtProtocol(activity: Activity, url: String) {
        DialogUtilsKt.loadMdtProtocol(activity, url)
    }


    @JvmStatic
    fun checkAndStart(context: Activity, taskType: String? = "pop_consult", proUrl: String?) {
        // A null proUrl, or one matching no known path, gives a null source key.
        val source = proUrl?.let {
            when {
                it.contains("pages/medical-project/index") -> "medical_project_source"
                it.contains("/pages/task/fusion/plan") -> "fusion_task_source"
                it.contains("/pages/popularize/index/index") -> "pop_promotion_source"
                else -> { null }
            }
        };
        if (JumpHelper.checkJumpForKey(context, source)) {
            // Accepted URLs get inviteType=1 added, then still pass through jump's own debounce
            // and checks.
            jump(context, taskType, ApiService.addParam(proUrl, "inviteType=1"))
        }
    }

}
