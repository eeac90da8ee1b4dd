/*
 * Click handler that logs an analytics event, then opens team management with the fragment's
 * cached mMyTeamItemList and the current user's id.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.model.User

internal class HomeWorkFragment1AppHomePatientCountTeamManage(
    private val fragment: HomeWorkFragment1
) : () -> Unit {
    override fun invoke() {
        UmHelper.sendEvent("home_common_team_manage_click", "首页-常用功能团队管理")
        IntentHelper.jumpTeamManager(fragment.mMyTeamItemList, User.getSelf().id, fragment.mActivity, false)
    }
}
