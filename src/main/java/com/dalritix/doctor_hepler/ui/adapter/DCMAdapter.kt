/*
 * Binds each team member into a row with name, hospital, department plus job title, and an avatar
 * chosen from sex and icon. A leader icon and a role label share one spot, and the member's type
 * decides which one is shown.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamGroupModel

class DCMAdapter(resourceId: Int = R.layout.item_dcm_adapter) : BaseQuickAdapter<TeamGroupModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: TeamGroupModel?) {
        // Two spaces separate department and title, and orEmpty keeps a missing part from printing
        // as "null". For example, dept null and title "Chief" give "  Chief".
        val jobTitle = item?.deptName.orEmpty() + "  " + item?.jobTitle.orEmpty()
        helper.setText(R.id.name, item?.medicalName)
        helper.setText(R.id.hosp, item?.hospName)
        helper.setText(R.id.jobTitle, jobTitle)

        ImageLoader.loadTeamDoctorAvatar(helper.getView(R.id.headPic), item?.sex, item?.medicalIcon)
        val leaderIco = helper.getView<View>(R.id.leader)
        val roleName = helper.getView<TextView>(R.id.role)
        roleName.text = item?.roleName
        // Type "1" shows the leader icon and hides the role text. Any other type, null included,
        // does the reverse.
        leaderIco.visibility = if ("1" == item?.type) View.VISIBLE else View.GONE
        roleName.visibility = if ("1"== item?.type) View.GONE else View.VISIBLE
    }
}
