/*
 * Click handler that logs an analytics event and asks ApiService for the tax page URL.
 * HomeWorkFragment1AppHomePatientCountTaxH5Callback receives the reply and opens the page.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.UmHelper

internal class HomeWorkFragment1AppHomePatientCountTaxCalculator(
    private val fragment: HomeWorkFragment1
) : () -> Unit {
    override fun invoke() {
        UmHelper.sendEvent("home_common_tax_calculator_click", "首页-常用功能个税计算器")
        ApiService.queryTaxH5Url(HomeWorkFragment1AppHomePatientCountTaxH5Callback(fragment))
    }
}
