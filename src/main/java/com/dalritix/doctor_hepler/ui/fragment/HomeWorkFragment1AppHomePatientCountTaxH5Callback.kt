/*
 * Opens the tax page URL returned by the server in AgentWebActivity.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.zhouyou.http.callback.ProgressDialogCallBack

class HomeWorkFragment1AppHomePatientCountTaxH5Callback(
    private val fragment: HomeWorkFragment1
) : ProgressDialogCallBack<String>(null) {
    override fun onSuccess(o: String?) {
        val result = Utils.parseResponseResult(o)
        // A null or empty body means there is no URL to load, so the server message is shown and
        // no page opens.
        if (result.responseBody.isNullOrEmpty()) {
            Utils.toast(result.responseMsg)
            return
        }
        AgentWebActivity.start(fragment.mActivity, result.responseBody, null)
    }
}
