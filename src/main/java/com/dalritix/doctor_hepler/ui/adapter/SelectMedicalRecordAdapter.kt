/*
 * Renders selectable medical-record cards. Seven text fields are each filled through formatText,
 * which swaps empty values for a placeholder. The selection state is drawn both on a checkbox
 * image and on the card's border. Both are set again on every bind, so recycled views do not keep
 * a previous row's highlight.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MedicalRecordModel

class SelectMedicalRecordAdapter(resourceId: Int = R.layout.item_select_medical_record_adapter): BaseQuickAdapter<MedicalRecordModel,BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: MedicalRecordModel?) {
        val chiefView = helper.getView<TextView>(R.id.chief)
        formatText(chiefView, item?.chiefComplaint)
        formatText(helper.getView<TextView>(R.id.patientNumber), item?.inHospitalNum)
        formatText(helper.getView<TextView>(R.id.diagnose), item?.diagnose)
        formatText(helper.getView<TextView>(R.id.doctor), item?.doctorUserName)
        formatText(helper.getView<TextView>(R.id.dept), item?.deptName)
        formatText(helper.getView<TextView>(R.id.hosp), item?.hospitalName)
        formatText(helper.getView<TextView>(R.id.time), item?.inHospitalTime)
        helper.getView<ImageView>(R.id.checkbox).isSelected = item != null && item.isSelect
        // Requires the item layout root to be a QMUIRoundLinearLayout whose background is a
        // QMUIRoundButtonDrawable; otherwise these casts throw.
        val background = (helper.itemView as QMUIRoundLinearLayout).background as QMUIRoundButtonDrawable
        val res = helper.itemView.resources
        // Selected cards get a main-colour border of width 2; unselected ones a white border of
        // the same width, which blends it away.
        if (item != null && item.isSelect) {
            background.setStroke(2, res.getColor(R.color.main_color))
        } else {
            background.setStroke(2, res.getColor(R.color.white))
        }
    }

    fun formatText(tv: TextView, str: String?) {
        formatText(tv, str, "无")
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either shows def, e.g. a blank
     * diagnose becomes "无".
     */
    fun formatText(tv: TextView, str: String?, def: String) {
        tv.text = if (TextUtils.isEmpty(str)) def else str
    }

}
