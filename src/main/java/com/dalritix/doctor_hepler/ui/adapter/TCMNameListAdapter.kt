/*
 * Shows each string in the list as the text of the name view in an item_tcm_list row, with nothing
 * else bound.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R

class TCMNameListAdapter(resourceId: Int = R.layout.item_tcm_list) :
    BaseQuickAdapter<String, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.name, item)

    }
}
