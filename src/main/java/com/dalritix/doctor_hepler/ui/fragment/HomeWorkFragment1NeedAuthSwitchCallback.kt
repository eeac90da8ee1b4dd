/*
 * Tells the caller whether the parsed body equals the string "0". Any other body, including null,
 * gives false.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.ResponseResult
import com.zhouyou.http.callback.ProgressDialogCallBack

class HomeWorkFragment1NeedAuthSwitchCallback(
    private val callback: (Boolean) -> Unit
) : ProgressDialogCallBack<String>(null) {
    override fun onSuccess(s: String?) {
        val result: ResponseResult = Utils.parseResponseResult(s)
        callback(result.responseBody == "0")
    }
}
