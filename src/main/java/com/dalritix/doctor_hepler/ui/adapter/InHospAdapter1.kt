/*
 * Binds inpatient records into search_item_layout rows. It uses the same diagnosis shortening and
 * stay-day count as the inpatient list, but shows sex only as a symbol image and puts bed number
 * and age in separate text views. No child clicks are registered here.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem

import java.text.SimpleDateFormat

class InHospAdapter1(resourceId: Int = R.layout.search_item_layout) :
    BaseQuickAdapter<InHospPatientInfoItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: InHospPatientInfoItem?) {
        helper.setText(R.id.name, item?.name)
        // Writes the shortened text back into the shared item, so any other adapter bound to the
        // same object also sees the 11-character prefix plus "...".
        if (item?.diagResult != null && item.diagResult!!.length > 11) {
                item.diagResult = item.diagResult?.substring(0, 11) +"..."
        }
        helper.setText(R.id.diseaseName, item?.diagResult)
        if (item?.outHospitalTime == null) {
            val inHospTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item?.inHospitalTime).time
            // Whole elapsed days, floored: 47 hours after admission still counts as 1.
            val dayTime = ((System.currentTimeMillis() - inHospTime) / 1000 / 60 / 60 / 24)
            helper.setText(
                R.id.liveDays,
                String.format(
                    DApplication.getContext().getString(R.string.live_days),
                    dayTime
                )
            )
        } else {
            helper.setText(
                R.id.liveDays,
                DApplication.getContext().getString(R.string.out_hosp)
            )
        }
        // Only "1" and "0" set a symbol; any other value leaves the image view as it was.
        helper.getView<ImageView>(R.id.sexSymImage).apply {
            when {
                item?.sex == "1" -> this.setImageResource(R.mipmap.sex_man_sym)
                item?.sex == "0" -> this.setImageResource(R.mipmap.sex_women_sym)
            }
        }
        val age =
            item?.age + DApplication.getContext().getString(R.string.age)
        // bed1 is a format string filled with the bed number, whereas age is built by plain
        // concatenation with its suffix.
        val bedNo = String.format(DApplication.getContext().getString(R.string.bed1),
            item?.bedNum)
        helper.getView<TextView>(R.id.bedNum).text = bedNo
        helper.getView<TextView>(R.id.age).text = age
        helper.setText(R.id.deptName, item?.wardName)
    }
}
