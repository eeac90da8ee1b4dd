/*
 * Fills an out-of-hospital patient row with name, sex icon and label, age, department, a shortened
 * update time and two indicator marks for apparatus and drug.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem

class OutHospAdapter(resourceId: Int = R.layout.out_hosp_item) : BaseQuickAdapter<OutHospPatientInfoItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: OutHospPatientInfoItem?) {
        helper.setText(R.id.patientName, item?.patientName)
        // Only "1" counts as male; any other value, null included, gets the female icon and label.
        if (item?.patientSex == "1") {
            helper.getView<ImageView>(R.id.avatarIcon).setImageResource(R.mipmap.icon_man)
            helper.setText(R.id.patientSex, DApplication.getContext().getString(R.string.sex_man))
        } else {
            helper.getView<ImageView>(R.id.avatarIcon).setImageResource(R.mipmap.icon_women)
            helper.setText(R.id.patientSex, DApplication.getContext().getString(R.string.sex_women))
        }

        helper.setText(R.id.patientAge, item?.patientAge)
        helper.setText(R.id.deptName, item?.deptName)
        // Keeps the first ten characters, such as the date part of a "yyyy-MM-dd HH:mm:ss" value;
        // a null updateTime passes null through the safe call.
        helper.setText(R.id.uppdateTime, item?.updateTime?.substring(0, 10))
        // Null compares unequal to "0", so a missing apparatus or drug still shows its mark.
        helper.setVisible(R.id.equipSym, item?.apparatus != "0")
        helper.setVisible(R.id.medicineSym, item?.drug != "0")

    }
}
