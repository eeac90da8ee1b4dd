/*
 * Turns a server reply into a yes or no answer for the caller's lambda.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.zhouyou.http.callback.ProgressDialogCallBack

class HomeWorkFragment1BizLogCallback(
    private val callback: (Boolean) -> Unit
) : ProgressDialogCallBack<String>(null) {

    override fun onSuccess(s: String) {
        val result = Utils.parseResponseResult(s)
        // True only when the parsed body is null. Any body, even an empty string, gives false.
        callback(result.responseBody == null)
    }
}
