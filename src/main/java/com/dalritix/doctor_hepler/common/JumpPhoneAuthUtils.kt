/*
 * Before dialing a patient, checks the current user's privacy-number identity status. Depending on
 * the result, it fetches the consultation's anonymous number and dials it, opens the
 * authentication screen, or shows a message. The call path is jump → queryUserAuthStatus →
 * anonymousPhone → IntentHelper.call. Each request shows a progress dialog built from the
 * activity. If no consultId is given, an already-authenticated user gets no action at all.
 */
package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.text.TextUtils
import com.dalritix.doctor_hepler.common.Utils.createProgress
import com.dalritix.doctor_hepler.common.Utils.parseResponseResult
import com.dalritix.doctor_hepler.common.Utils.showToast
import com.dalritix.doctor_hepler.common.Utils.toast
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AuthStatusModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.widget.AuthPhoneConsultationActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 隐私跳转号码鉴权
 *
 * **/
object JumpPhoneAuthUtils {

    fun jump(activity: Activity, consultId: String? = null) {
        queryUserAuthStatus(activity, consultId)
    }

    private fun queryUserAuthStatus(activity: Activity, consultId: String?) {
        // Sends the current user's id, phone and ID number; the ID number is read through safe
        // calls, so a missing medical info sends null.
        ApiService.queryUserAuthStatus(
            User.getSelf().id,
            User.getSelf().phone,
            User.getSelf()?.userMedicalInfo?.idNumber,
            object : ProgressDialogCallBack<AuthStatusModel>(
                createProgress(activity)
            ) {
                override fun onSuccess(model: AuthStatusModel) {
                    // Status values other than -1, 0, 1, 2 and 3 fall through with no action.
                    when (model.authStatus) {
                        1, 2 -> {//已认证
                            consultId?.let {
                                anonymousPhone(
                                    activity, it
                                )
                            }
                        }
                        -1, 3 -> {//未认证 || 认证失败
                            // Status 3 shows a toast before opening the authentication screen;
                            // both 3 and -1 pass the whole status model to that screen.
                            if (model.authStatus == 3) toast("认证报备失败，请重新提交信息...")

                            AuthPhoneConsultationActivity.start(activity, model)
                        }
                        0 -> {//认证中
                            toast("隐私号码身份认证正在审核中，通过后才可使用该功能")
                        }
                    }
                }

                // After the default error handling, a failed status query still goes on to fetch
                // the anonymous number when a consultId exists.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    consultId?.let {
                        anonymousPhone(
                            activity, it
                        )
                    }
                }
            })
    }

    /**
     * The response arrives as a raw string and is parsed with parseResponseResult. A parse result
     * of null or a non-zero responseCode ends the flow silently.
     */
    internal fun anonymousPhone(activity: Activity, consultId: String) {
        ApiService.getConsultationAnonymousPhone(
            consultId,
            object : ProgressDialogCallBack<String>(createProgress(activity)) {
                override fun onSuccess(result: String) {
                    val responseResult =
                        parseResponseResult(result)
                    if (responseResult != null && responseResult.responseCode == 0) {
                        // A null or empty responseBody shows a toast instead of dialing.
                        val phoneRecord = responseResult.responseBody
                        if (TextUtils.isEmpty(phoneRecord)) {
                            showToast("未获取到患者电话")
                            return
                        }
                        IntentHelper.call(phoneRecord, activity)
                    }
                }

                // Shows the exception's message as a toast after the default error handling.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    toast(e.message)
                }
            })
    }

}
