/*
 * Generic one-view list adapter that puts each String item straight into the showText view, with
 * no formatting or fallback.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R

class ShowStringAdapter(resourceId: Int = R.layout.item_show_string):BaseQuickAdapter<String,BaseViewHolder>(resourceId){
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.showText,item)
    }
}
