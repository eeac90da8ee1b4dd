/*
 * Fills one search-result row per MedicalTeamMember with role, name, job title, hospital and
 * department, each read through a chain of nullable nested objects.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MedicalTeamMember

class SearchTeamMemberAdapter(resourceId: Int = R.layout.item_search_team_member):BaseQuickAdapter<MedicalTeamMember,BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: MedicalTeamMember?) {
        helper.setText(R.id.memberPos,item?.medicalTeamRole?.roleName)
        helper.setText(R.id.memberName,item?.userMedical?.userName)
        // Only the job title has a fallback: a null anywhere in its chain shows "未知职级", while the
        // other fields get no default.
        helper.setText(R.id.memberCareer,item?.userMedical?.userMedicalInfo?.jobTitle?:"未知职级")
        helper.setText(R.id.memberHospName,item?.userMedical?.userMedicalOrg?.yznHosp?.hospName)
        helper.setText(R.id.memberDept,item?.userMedical?.userMedicalOrg?.yznHospDept?.deptName)
    }
}
