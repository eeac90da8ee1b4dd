/*
 * Binds each MinDoctorModel search result to a row. A checkbox view's selected state follows
 * isSelect, and one line of text joins the name, phone and hospital.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MinDoctorModel

class SearchDoctorAdapter(resourceId: Int = R.layout.item_search_doctor) : BaseQuickAdapter<MinDoctorModel, com.chad.library.adapter.base.BaseViewHolder>(resourceId) {

    override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder, item: MinDoctorModel) {
        val tv = helper.getView<TextView>(R.id.itemTv)
        // Set on every bind, so a recycled row reflects the current item's isSelect and not the
        // previous one.
        helper.getView<View>(R.id.checkbox).isSelected = item.isSelect
        // The three fields are separated by two spaces each.
        tv.text = "${item.medicalName}  ${item.phone}  ${item.hospName}"
    }
}
