/*
 * Binds inpatient records into item_in_hosp rows: the name, a shortened diagnosis, days stayed or
 * a discharged label, a sex icon, a combined bed, age and sex line, and the ward name. The
 * openCase child is registered so that its taps reach the adapter's child-click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem

import java.text.SimpleDateFormat

class InHospAdapter(resourceId: Int = R.layout.item_in_hosp) :
    BaseQuickAdapter<InHospPatientInfoItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: InHospPatientInfoItem?) {
        helper.setText(R.id.name, item?.name)
        // A diagnosis over 11 characters is cut to its first 11 plus "...", so 15 characters
        // become 14. The cut is written back into the item, and a later rebind shows the same text
        // because the shortened value cuts to itself.
        if (item?.diagResult != null && item.diagResult!!.length > 11) {
            item.let {
                item.diagResult = it.diagResult?.substring(0, 11)+"..."
            }

        }
        helper.setText(R.id.diseaseName, item?.diagResult)
        if (item?.outHospitalTime == null) {
            // A null discharge time means the patient is still admitted. The admission time must
            // match this pattern and is read in the device's default time zone.
            val inHospTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item?.inHospitalTime).time
            val dayTime =
                ((System.currentTimeMillis() - inHospTime) / 1000 / 60 / 60 / 24)
            helper.setText(
                R.id.liveDays,
                String.format(DApplication.getContext().getString(R.string.live_days), dayTime)
            )
        } else {
            helper.setText(
                R.id.liveDays,
                DApplication.getContext().getString(R.string.out_hosp)
            )
        }
        // Any sex value other than "1" or "0" leaves the icon unchanged and gives an empty sex
        // label.
        val sex = if (item?.sex == "1") {
            helper.getView<ImageView>(R.id.avatarIcon).setImageResource(R.mipmap.icon_man)
            DApplication.getContext().getString(R.string.sex_man)
        } else if (item?.sex == "0") {
            helper.getView<ImageView>(R.id.avatarIcon).setImageResource(R.mipmap.icon_women)
            DApplication.getContext().getString(R.string.sex_women)
        } else {
            ""
        }
        val age = item?.age + DApplication.getContext().getString(R.string.age)
        val bedNum = item?.bedNum+ DApplication.getContext().getString(R.string.bed)
        // Each part already carries its resource suffix, giving bed, age and sex joined by " | ".
        helper.setText(R.id.combineInfo, "$bedNum | $age | $sex")
        helper.setText(R.id.deptName, item?.wardName)
        helper.addOnClickListener(R.id.openCase)
    }

}
