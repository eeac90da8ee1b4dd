/*
 * Binds each Prescription to a row with the patient name, creation-day prefix and payment label.
 * The payment label's text colour also depends on whether the prescription is paid. The tcmTag
 * view is shown only for type "9".
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Prescription

class MedicineUsedAdapterNew(resourceId: Int) :
    BaseQuickAdapter<Prescription, BaseViewHolder>(resourceId){
    override fun convert(helper: BaseViewHolder, item: Prescription?) {
        if (item == null) return
        helper.setText(R.id.name,DApplication.getContext().getString(R.string.patient_name)+item?.patientName)
        helper.setText(R.id.date,DApplication.getContext().getString(R.string.create_medicine_time)+item?.createTime?.substring(0,10))

        // As in the other prescription adapters, only an isOrder of "2" means paid. Both the label
        // text and its colour switch on that one test.
        val txt1= if (item.isOrder == "2") "已支付" else "未支付"
        val txtColor= if (item.isOrder == "2") R.color.color_c1c1c1 else  R.color.color_ec6755
        helper.getView<TextView>(R.id.payStatusText).text=txt1
        helper.getView<TextView>(R.id.payStatusText).setTextColor(mContext.resources.getColor(txtColor))
        // Both branches are needed because rows are recycled. Without the else branch, a tag made
        // visible by an earlier type-"9" item would stay on a later row of another type.
        if (item.type =="9"){
            helper.setGone(R.id.tcmTag,true)
        }
        else{
            helper.setGone(R.id.tcmTag,false)
        }

    }
}
