/*
 * Binds team members into rows for picking consultation doctors: name, job title, role, an avatar
 * from sex and icon, and a checkbox that mirrors the model's isSelect flag.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.TeamGroupModel

class DoctorConsultationAdapter(resourceId: Int = R.layout.item_doctor_consultation_adapter) :
    BaseQuickAdapter<TeamGroupModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TeamGroupModel?) {
        helper.setText(R.id.name, item?.medicalName)
        helper.setText(R.id.jobTitle, item?.jobTitle)
        helper.setText(R.id.role, item?.roleName)
        ImageLoader.loadTeamDoctorAvatar(helper.getView(R.id.avatar), item?.sex, item?.medicalIcon)
        // Only an explicit true checks the box. A null item or flag shows it unchecked.
        helper.getView<ImageView>(R.id.checkbox).isSelected = item?.isSelect == true
    }
}
