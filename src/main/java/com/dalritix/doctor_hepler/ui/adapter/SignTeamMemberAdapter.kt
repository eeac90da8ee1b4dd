/*
 * Binds SignTeam rows to the group-member layout, filling the same fields as
 * SignGroupMemberAdapter but reading them directly from the team record. It also falls back
 * between the two doctor names.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignTeam

class SignTeamMemberAdapter(resourceId: Int = R.layout.item_sign_group_member) :
    BaseQuickAdapter<SignTeam, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: SignTeam?) {
        val headerId =
            if (item?.patientIdcard?.sex == "1") R.mipmap.icon_man else R.mipmap.icon_women
        helper.getView<ImageView>(R.id.avatarIcon).setImageResource(headerId)
        helper.setText(R.id.patientName, item?.patientIdcard?.name)
        helper.setText(R.id.patientAge, item?.patientIdcard?.age)
        val sexText =
            if (item?.patientIdcard?.sex == "1") DApplication.getContext()
                .getString(R.string.sex_man) else DApplication.getContext()
                .getString(R.string.sex_women)
        helper.setText(R.id.patientSex, sexText)
        // A non-null updateTime needs at least ten characters, or substring throws.
        helper.setText(R.id.uppdateTime, item?.updateTime?.substring(0,10))
        // When signType is "1" the charge doctor comes first, and otherwise the initiating doctor;
        // if the first choice's name is null, the other name is shown.
        if (item?.signType == "1") helper.setText(R.id.deptName, item.chargeDoctor?.name
            ?: item?.initiatorDoctor?.name) else helper.setText(R.id.deptName,
            item?.initiatorDoctor?.name ?: item?.chargeDoctor?.name)
    }
}
