/*
 * Binds task analysis entries into rows that show type, count and percentage, and tints a point
 * view with each entry's colour.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MedicalTaskAnalyseModel

import org.jetbrains.anko.backgroundColor

class MedicalDeliveryAdapter(resourceId: Int = R.layout.item_medical_delivery) :
    BaseQuickAdapter<MedicalTaskAnalyseModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: MedicalTaskAnalyseModel) {
        helper.setText(R.id.typeTv, "${item.taskTypeDesc} ${item.count}次 | ${item.percent}")
        val curPoint = helper.getView<View>(R.id.pointView)
        // Color.parseColor throws on a string it cannot parse; a null colour leaves the background
        // as it was.
        item.color?.let {
            curPoint.backgroundColor = Color.parseColor(it)
        }

    }
}
