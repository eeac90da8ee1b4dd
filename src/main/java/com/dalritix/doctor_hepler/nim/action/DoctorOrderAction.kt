/*
 * Chat toolbar action for doctor's orders. In team sessions it first requires the doctor-advice
 * permission and shows a toast when it is missing. It then opens DoctorOrderActivity and sends the
 * text that screen returns as a plain text message to the current session.
 */
package com.dalritix.doctor_hepler.nim.action

import android.widget.Toast
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.ui.activity.DoctorOrderActivity

class DoctorOrderAction : BaseAction(R.mipmap.icon_yizhu, R.string.action_doctor_order) {
    override fun onClick() {
        if (sessionType == SessionTypeEnum.Team) {
            if (!Entity.hasDoctorAdvicePermissions()) {
                Toast.makeText(activity, "您无 \"开医嘱\"权限", Toast.LENGTH_SHORT).show()
                return
            }
        }
        DoctorOrderActivity.startActivityForResult(activity) {
            // 调用sendmessage发送消息
            val message = MessageBuilder.createTextMessage(
                account,
                sessionType, it
            )
            sendMessage(message)
        }
    }
}
