/*
 * Adds a chat-panel action for diagnosis notifications. onClick loads ConsultInfo for the session
 * account and the current user, opens the bottom notification dialog with it, and sends each
 * notice the user picks through setConsultTime.
 */
package com.dalritix.doctor_hepler.nim.action

import com.google.gson.Gson
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AppNoticeInfo
import com.dalritix.doctor_hepler.model.ConsultInfo
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * 诊断通知
 */
class NotifAction : BaseAction(R.mipmap.common_notif, R.string.common_notif) {

    override fun onClick() {
        consultInfo {
            activity.apply {
                DialogUtilsKt.alertBottomDiagnosisNotification(this, it) { arr ->
                    arr.forEach { notif ->
                        setConsultTime(notif)
                    }
                    // Shown as soon as the requests are sent, before any of them answers.
                    Utils.toast("设置成功")
                }
            }
        }
    }

    /**
     * There is no onError override and mode?.let skips null, so a failed or empty response opens
     * no dialog and shows nothing. The response's patientId and userMedicalId are overwritten with
     * the session account and current user id.
     */
    private fun consultInfo(showDialog: (mode: ConsultInfo) -> Unit) {
        ApiService.consultInfo(account, User.getSelf().id, object :
            ProgressDialogCallBack<ConsultInfo>(null) {
            override fun onSuccess(mode: ConsultInfo?) {
                mode?.patientId = account
                mode?.userMedicalId = User.getSelf().id
                mode?.let(showDialog)
            }
        })
    }

    /**
     * Sends one request per notice; only the parsed success reply is shown, and failures fall to
     * the default error handling.
     */
    internal fun setConsultTime(info: AppNoticeInfo) {
        ApiService.forDotActivity(Gson().toJson(info), object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(str: String?) {
                val msg = Utils.parseResponseResult(str)
                msg.showToastError()
            }
        })
    }
}
