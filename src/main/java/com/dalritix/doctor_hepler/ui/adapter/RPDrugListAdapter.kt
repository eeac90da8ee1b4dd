/*
 * Binds each TCMInfoModel to a herb row with a shortened name, the amount followed by its unit,
 * and a missDrug marker driven by unitPrice.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel

class RPDrugListAdapter(resourceId: Int = R.layout.item_tcm_rp) : BaseQuickAdapter<TCMInfoModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TCMInfoModel?) {
        var name = item?.genericName
        // Names longer than six characters keep their first six followed by "..."; an
        // eight-character name shows six characters and "...".
        if ((item?.genericName?.length ?: 0) > 6) {
            name = item?.genericName?.substring(0, 6) + "..."
        }
        helper.setText(R.id.name, name)
        helper.setText(R.id.usage, item?.useAmout.toString() + item?.company.toString())
        val price = item?.unitPrice
        // In this library setGone(id, true) makes the view VISIBLE. missDrug therefore shows when
        // unitPrice is null, "0" or empty.
        helper.setGone(R.id.missDrug, price == null || price == "0" || price == "")

    }
}
