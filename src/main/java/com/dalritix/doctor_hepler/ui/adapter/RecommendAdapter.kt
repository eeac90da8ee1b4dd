/*
 * Renders each string as HTML in the content view and registers that view for child clicks.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.widget.RichTextView

class RecommendAdapter(resourceId: Int = R.layout.item_home_app_recommend) : BaseQuickAdapter<String, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // With the safe cast, a content view that is not a RichTextView gets no text, but it is
        // still registered for clicks.
        val content = helper.getView<TextView>(R.id.content) as? RichTextView
        content?.setHtmlText(item)
        helper.addOnClickListener(R.id.content)
    }
}
