/*
 * Renders condition labels as text items whose colour marks selection: the main colour for
 * selected labels and a fixed #333333 for the others.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ContentLabelModel

class ConditionAdapter @JvmOverloads constructor(resourceId: Int = R.layout.item_condition) : BaseQuickAdapter<ContentLabelModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: ContentLabelModel) {
        val textView = helper.getView<TextView>(R.id.text)
        textView.text = item.labelName
        // Color.parseColor throws on a string it cannot parse, so main_color must hold a colour
        // string such as #RRGGBB.
        textView.setTextColor(Color.parseColor(if (item.isSelect) mContext.getString(R.string.main_color) else "#333333"))
    }
}
