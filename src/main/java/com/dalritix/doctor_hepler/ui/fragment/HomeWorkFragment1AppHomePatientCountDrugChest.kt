/*
 * Click handler for the drug chest shortcut on the home screen. It records an analytics event
 * first. It then blocks assistant accounts with a toast and opens MedicalKitActivity from the
 * fragment's activity for every other account.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.ui.MedicalKitActivity
import com.dalritix.doctor_hepler.model.UmHelper

internal class HomeWorkFragment1AppHomePatientCountDrugChest(
    private val fragment: HomeWorkFragment1
) : () -> Unit {
    override fun invoke() {
        UmHelper.sendEvent("home_common_my_drug_chest_click", "首页-常用功能我的药箱")
        if (Entity.isAssistant()) {
            Utils.toast("您的账号无此权限！")
        } else {
            MedicalKitActivity.start(fragment.mActivity)
        }
    }
}
