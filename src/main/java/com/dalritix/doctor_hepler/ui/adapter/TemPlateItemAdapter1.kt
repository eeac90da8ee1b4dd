/*
 * Binds templates to rows showing only the name. With showModify false the modify area is made
 * invisible, still taking its space; otherwise taps on it are reported through the adapter's child
 * click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.TemplateItem

class TemPlateItemAdapter1(resourceId: Int = R.layout.item_template1, val showModify: Boolean = true) :
    BaseQuickAdapter<TemplateItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: TemplateItem?) {
        helper.setText(R.id.templateName, item?.name)
        if (!showModify) {
            helper.getView<FrameLayout>(R.id.modifyLayout)
                .apply {
                    visibility = View.INVISIBLE
                }
        } else {

            helper.addOnClickListener(R.id.modifyLayout)
        }

    }
}
