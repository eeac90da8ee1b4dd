/*
 * Shows each unit string in the unitText view of one list row. No click handling is set here.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R

class NormalUnitAdapter(resourceId: Int = R.layout.item_tcm_normal_unit) :
    BaseQuickAdapter<String, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.unitText, item)
    }

}
