/*
 * Renders a content label chip with its name shortened when long. When the label is selected, the
 * text is bolded and both the text and the head view are marked selected.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Typeface
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ContentLabelModel
import android.view.View

class NewsTagAdapter(resourceId: Int = R.layout.item_news_tag): BaseQuickAdapter<ContentLabelModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: ContentLabelModel) {
        // A null isSelect counts as not selected.
        val isSelected = item.isSelect == true
        val select = if(isSelected)  Typeface.BOLD else Typeface.NORMAL
        val tagNameTv = helper.getView<TextView>(R.id.tagNameTv)
        val labelName = item.labelName
        var showName = labelName
        // Names over five characters show their first four characters plus "...", so a
        // six-character name becomes four characters and the dots. A five-character name stays
        // whole.
        if ((labelName?.length ?: 0) > 5) {
            showName = labelName?.substring(0, 4) + "..."
        }
        tagNameTv.text = showName
        tagNameTv.setTypeface(null, select)
        tagNameTv.isSelected = isSelected

        helper.getView<View>(R.id.headTagView).isSelected = isSelected
    }
}
