/*
 * Runs the given function only when the search switch request returns response code 0. Any other
 * code shows the server message instead.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.ResponseResult
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class HomeWorkFragment1SearchSwitchCallback(
    private val function: () -> Unit
) : ProgressDialogCallBack<String>(null) {

    override fun onSuccess(s: String?) {
        val result: ResponseResult = Utils.parseResponseResult(s)
        if (result.responseCode == 0) {
            function.invoke()
        } else {
            Utils.toast(result.getResponseMsg())
        }
    }

    override fun onError(e: ApiException?) {
        super.onError(e)
        // On error the function is also skipped. After the base handler runs, the exception itself
        // goes to Utils.toast.
        Utils.toast(e)
    }

}
