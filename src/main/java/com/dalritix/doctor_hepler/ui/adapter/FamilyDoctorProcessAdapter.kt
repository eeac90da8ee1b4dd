/*
 * Binds one survey step per row, putting its sort value, name and introduction into three text
 * views. A null model clears all three.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SurveyInfoItemModel

class FamilyDoctorProcessAdapter (resourceId: Int = R.layout.item_family_doctor_process) :
    BaseQuickAdapter<SurveyInfoItemModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, model: SurveyInfoItemModel?) {
        val surveyNumber = helper.getView<TextView>(R.id.number)
        val surveyTitle = helper.getView<TextView>(R.id.title)
        val surveyIntroduction = helper.getView<TextView>(R.id.introduction)
        // sort is shown exactly as it arrives, with no formatting or numbering added.
        surveyNumber.text = model?.sort
        surveyTitle.text = model?.name
        surveyIntroduction.text = model?.introduction
    }
}
