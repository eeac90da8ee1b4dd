/*
 * Binds AsqModel survey entries to rows showing title and release time; a null item or field
 * passes a null text to that view.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.patient.asq.model.AsqModel

class SurveyAsqAdapter(resourceId: Int = R.layout.item_asq_survey) :
    BaseQuickAdapter<AsqModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: AsqModel?) {
        helper.setText(R.id.title,item?.title)
        helper.setText(R.id.time,item?.releaseTime)
    }
}
