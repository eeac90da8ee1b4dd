/*
 * Binds drug packages into selectable cards showing name, remark, price and a checkbox. A selected
 * card also gets a main-color border, and an unselected one a white border.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.medical.model.MedicalModel

class DoctorServiceLBListAdapter(resourceId: Int = R.layout.item_doctor_service_lb_list) :
    BaseQuickAdapter<MedicalModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: MedicalModel?) {
        helper.setText(R.id.title, item?.drugName)
        helper.setText(R.id.details, item?.remark)
        helper.setText(R.id.price, Utils.formatMoneyCNY(item?.price.toString()))

        helper.getView<ImageView>(R.id.checkbox).isSelected = item?.isSelect == true
        // The layout root must be a QMUIRoundLinearLayout whose background is a
        // QMUIRoundButtonDrawable, or these casts throw ClassCastException.
        val background = (helper.itemView as QMUIRoundLinearLayout).background
        background as QMUIRoundButtonDrawable
        val resources = helper.itemView.resources
        // The 2-pixel stroke is set in both branches because recycled rows would otherwise keep
        // another card's border.
        if(item?.isSelect == true){
            background.setStroke(2, resources.getColor(R.color.main_color))
        }else {
            background.setStroke(2, resources.getColor(R.color.white))
        }
    }
}
