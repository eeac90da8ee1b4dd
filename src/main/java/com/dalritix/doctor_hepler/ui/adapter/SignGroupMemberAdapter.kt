/*
 * Binds each SignChild row to the group-member layout, reading patient details through the nested
 * signTeam and its patientIdcard to fill avatar, name, age, sex text, update date and a doctor
 * name. Every field is read with safe calls, so a missing link in the chain gives a null text or
 * the female defaults.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignChild

class SignGroupMemberAdapter(resourceId: Int = R.layout.item_sign_group_member) :
    BaseQuickAdapter<SignChild, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: SignChild?) {
        val headerId =
            if (item?.signTeam?.patientIdcard?.sex == "1") R.mipmap.icon_man else R.mipmap.icon_women
        helper.getView<ImageView>(R.id.avatarIcon).setImageResource(headerId)
        helper.setText(R.id.patientName, item?.signTeam?.patientIdcard?.name)
        helper.setText(R.id.patientAge, item?.signTeam?.patientIdcard?.age)
        val sexText =
            if (item?.signTeam?.patientIdcard?.sex == "1") DApplication.getContext()
                .getString(R.string.sex_man) else DApplication.getContext()
                .getString(R.string.sex_women)
        helper.setText(R.id.patientSex, sexText)
        // Keeps the first ten characters of updateTime, and a non-null value shorter than ten
        // makes substring throw.
        helper.setText(R.id.uppdateTime, item?.updateTime?.substring(0, 10))
        // When signType is "1" the charge doctor is shown, and for any other value the initiating
        // doctor; neither case falls back to the other name.
        if (item?.signTeam?.signType == "1") helper.setText(
            R.id.deptName,
            item.signTeam?.chargeDoctor?.name
        ) else helper.setText(R.id.deptName, item?.signTeam?.initiatorDoctor?.name)
    }
}
