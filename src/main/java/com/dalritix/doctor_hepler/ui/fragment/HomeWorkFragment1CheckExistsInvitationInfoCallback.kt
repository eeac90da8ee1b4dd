/*
 * Callback for the invitation check. A successful reply is not read, and errors go straight to
 * ProgressDialogCallBack.onError.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

// 检查是否有邀请信息
class HomeWorkFragment1CheckExistsInvitationInfoCallback : ProgressDialogCallBack<String>(null) {
    override fun onSuccess(s: String?) {

    }

    override fun onError(e: ApiException) {
        super.onError(e)
    }
}
