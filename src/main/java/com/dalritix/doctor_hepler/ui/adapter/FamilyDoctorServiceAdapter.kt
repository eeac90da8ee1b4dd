/*
 * Binds family-doctor service rows: name, description, count and a price line. A price of "0" is
 * shown as free, and any other price goes through the shared money formatter with a yuan sign.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.FamilyDoctorItemModel

class FamilyDoctorServiceAdapter(resourceId: Int = R.layout.item_family_doctor_service) :
    BaseQuickAdapter<FamilyDoctorItemModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, model: FamilyDoctorItemModel?) {
        val serviceName = helper.getView<TextView>(R.id.serviceName)
        val serviceDescription = helper.getView<TextView>(R.id.serviceDescription)
        val serviceCount = helper.getView<TextView>(R.id.serviceCount)
        val servicePrice = helper.getView<TextView>(R.id.servicePrice)
        serviceName.text = model?.serviceName
        serviceDescription.text = model?.serviceDesc
        serviceCount.text = model?.serviceCount
        // Only the exact string "0" counts as free. Values such as "0.00", and a null price, take
        // the formatted branch.
        if (model?.servicePrice == "0"){
            servicePrice.text = "免费"
        }else{
            // The formatted price is prefixed with "￥". For example, a price other than "0" is
            // shown as "￥" followed by Utils.formatMoneyCN's output.
            servicePrice.text = "￥${Utils.formatMoneyCN(model?.servicePrice)}"
        }
    }
}
