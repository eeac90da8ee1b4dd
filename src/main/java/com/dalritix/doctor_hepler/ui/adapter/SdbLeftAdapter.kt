/*
 * Left-hand category list. Each JobModel shows its name, and a row whose isSelect is true gets a
 * selected background and bold 16sp text. All other rows use a normal 15sp weight.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.JobModel

/**
 * 随访宝左侧列表
 */
class SdbLeftAdapter(resourceId: Int = R.layout.item_adapter_sdb_left) : BaseQuickAdapter<JobModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: JobModel?) {
        val name = helper.getView<TextView>(R.id.name)
        name.text = item?.name
        val viewBg = helper.getView<View>(R.id.item_sdb)
        // Comparing with true treats a null item or a null isSelect as unselected. Both branches
        // set all three properties, so recycled rows do not carry the other style.
        if (item?.isSelect == true) {
            viewBg.isSelected = true
            name.textSize = 16f
            name.setTypeface(null, Typeface.BOLD)
        } else {
            viewBg.isSelected = false
            name.textSize = 15f
            name.setTypeface(null, Typeface.NORMAL)
        }

    }
}
