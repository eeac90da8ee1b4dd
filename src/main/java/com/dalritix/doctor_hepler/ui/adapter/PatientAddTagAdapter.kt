/*
 * Lists patient tags with their counts and a selection mark showing whether the current patient
 * already carries each tag.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.PatientTagModel

class PatientAddTagAdapter(resourceId: Int = R.layout.item_medical_patient_add_tag) :
    BaseQuickAdapter<PatientTagModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: PatientTagModel) {
        // Full-width parentheses wrap the count, so tag "A" with 5 reads "A（5）".
        helper.setText(R.id.tagNameTv, item.tagName + "（" + item.tagNum + "）")
        // A null flag counts as not selected.
        helper.getView<ImageView>(R.id.selectIv).isSelected = item.tagContainsPatientFlag == true
    }
}
