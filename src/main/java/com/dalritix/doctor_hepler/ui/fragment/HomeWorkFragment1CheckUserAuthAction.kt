/*
 * Routes the result of the user authentication step in the automatic ylt sign flow. A pass
 * continues signing, and a fail calls startYltIdCard with YltSignFlow.AUTO.
 */
package com.dalritix.doctor_hepler.ui.fragment

internal class HomeWorkFragment1CheckUserAuthAction(
    private val fragment: HomeWorkFragment1
) : (Boolean) -> Unit {
    override fun invoke(pass: Boolean) {
        if (pass) {
            fragment.continueAutoYltSign()
        } else {
            fragment.startYltIdCard(HomeWorkFragment1.YltSignFlow.AUTO)
        }
    }
}
