/*
 * Binds out-of-hospital patients into the shared search row layout, showing name, a sex symbol,
 * age with a unit suffix, department and the date part of updateTime.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem

class OutHospAdapter1(resourceId: Int = R.layout.search_item_layout) : BaseQuickAdapter<OutHospPatientInfoItem, BaseViewHolder>(resourceId) {
    /**
     * Suppresses the lint warning raised by the concatenated age text.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OutHospPatientInfoItem?) {
        helper.setText(R.id.patientName, item?.patientName)
        val sexImg = helper.getView<ImageView>(R.id.sexSymImage)
        // Anything but "1", including null, shows the female symbol.
        if (item?.patientSex == "1") {
            sexImg.setImageResource(R.mipmap.sex_man_sym)
        } else {
            sexImg.setImageResource(R.mipmap.sex_women_sym)
        }
        helper.setText(R.id.patientAge, item?.patientAge + "岁")
        helper.setText(R.id.deptName, item?.deptName)
        helper.setText(R.id.uppdateTime, item?.updateTime?.substring(0, 10))
        // Bed number, disease name and stay days belong to the shared layout and are always hidden
        // for this list.
        helper.getView<TextView>(R.id.bedNum).visibility = View.GONE
        helper.getView<TextView>(R.id.diseaseName).visibility = View.GONE
        helper.getView<TextView>(R.id.liveDays).visibility = View.GONE
    }
}
