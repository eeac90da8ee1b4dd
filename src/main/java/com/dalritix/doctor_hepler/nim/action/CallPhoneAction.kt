/*
 * Input-panel action for placing a phone call from a consultation. It requests phone permissions
 * and shows a hint when they are denied. When they are granted, it hands the consultation id to
 * JumpPhoneAuthUtils.
 */
package com.dalritix.doctor_hepler.nim.action

import com.netease.nim.uikit.business.session.actions.BaseAction
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.JumpPhoneAuthUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationActivity

class CallPhoneAction : BaseAction(R.mipmap.icon_phone, R.string.call_phone) {
    override fun getPermission(): Array<String> {
        return Permissions.MAIN_PHONE_PERMISSIONS
    }

    override fun onPermissionDenied() {
        Utils.toast("请同意拨打电话权限,否则无法拨打电话")
    }

    override fun onPermissionAccepted() {
        val context = activity
        // Does nothing unless it is hosted in ConsultationActivity with a non-null consultation.
        if (context is ConsultationActivity) {
            val consultation = context.consultation
            if (consultation != null) {
                JumpPhoneAuthUtils.jump(context, consultation.id)
            }
        }
    }
}
