/*
 * Click handler that logs an analytics event and starts the fragment's ylt sign check, passing
 * true to checkYltSign.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.model.UmHelper

internal class HomeWorkFragment1AppHomePatientCountYltSign(
    private val fragment: HomeWorkFragment1
) : () -> Unit {
    override fun invoke() {
        UmHelper.sendEvent("home_common_ylt_sign_click", "首页-常用功能医链通签约")
        fragment.checkYltSign(true)
    }
}
