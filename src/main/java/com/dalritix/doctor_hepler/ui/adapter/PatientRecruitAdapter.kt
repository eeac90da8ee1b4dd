/*
 * Lists recruiting task names with a divider between rows.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.PatientRecruit

class PatientRecruitAdapter(resourceId: Int = R.layout.layout_news_header_patient_item) : BaseQuickAdapter<PatientRecruit, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: PatientRecruit) {
        helper.setText(R.id.title, item.taskName)
        // The divider shows unless layoutPosition equals data.size - 1: with three items, rows 0
        // and 1 show it and row 2 hides it.
        helper.setGone(R.id.line, helper.layoutPosition != data.size - 1)
    }
}
