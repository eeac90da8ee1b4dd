/*
 * Shows each string in the testString view after parsing it as HTML, so tags in the item render as
 * styled text and not as literal markup.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R

class StringAdapter(resourceId: Int = R.layout.item_string1) :
    BaseQuickAdapter<String, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.getView<TextView>(R.id.testString).text= Html.fromHtml(item)
    }
}
