/*
 * Binds each Doctor into one row of the list: convert reads the nested userMedical record to fill
 * name, avatar and job title, adds the team role, and shows an empty string for any missing value.
 */
package com.dalritix.doctor_hepler.ui.sign.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.Doctor

class DoctorSelectorAdapter(data: List<Doctor>?) : BaseQuickAdapter<Doctor, BaseViewHolder>(R.layout.item_adapter_doctor_seletor,data) {

    override fun convert(helper: BaseViewHolder, item: Doctor?) {
        val userMedical = item?.userMedical
        helper.setText(R.id.name,userMedical?.realName?:"")
        ImageLoader.loadTeamDoctorAvatar(helper.getView(R.id.avatar),null,userMedical?.headIcon?:"")
        helper.setText(R.id.workName,userMedical?.userMedicalInfo?.jobTitle?:"")
        helper.setText(R.id.rule,item?.teamRoleName?:"")
        // Selected when isLeader is the string "1" or isCheck is true; a null item leaves the
        // checkbox unselected.
        helper.getView<ImageView>(R.id.checkbox).isSelected = ("1" == (item?.isLeader) || item?.isCheck == true)
    }
}
