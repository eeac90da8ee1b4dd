/*
 * Binds each Prescription to a row showing the patient name, the creation-day prefix, and a paid
 * or unpaid label and image. Two more images are chosen from the type code. A null item is
 * skipped, which leaves the recycled row's previous content in place.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Prescription

class MedicineUsedAdapter(resourceId: Int ) :
    BaseQuickAdapter<Prescription, BaseViewHolder>(resourceId){
    override fun convert(helper: BaseViewHolder, item: Prescription?) {
        if (item == null) return
        helper.setText(R.id.name,DApplication.getContext().getString(R.string.patient_name)+item?.patientName)
        // substring(0,10) keeps the first ten characters of createTime and throws if the string is
        // shorter. A null createTime appends "null".
        helper.setText(R.id.date,DApplication.getContext().getString(R.string.create_medicine_time)+item?.createTime?.substring(0,10))

        // Only an isOrder of "2" counts as paid; any other value, null included, is unpaid.
        helper.setText(R.id.payStatusText, if (item.isOrder == "2") "已支付" else "未支付")
        //住院处方为 inhosp，门诊处方为 outhosp
        val image = if (item.type == "1" ||item.type == "0") R.mipmap.inhosp else R.mipmap.outhosp
        helper.getView<ImageView>(R.id.inOrOutSym).setImageResource(image)
        val hospTitle = if (item.type == "0" ||item.type=="2") R.mipmap.medicine_list_0 else R.mipmap.medicine_list_1
        helper.getView<ImageView>(R.id.hospTittle).setImageResource(hospTitle)
        //已支付图标为 paid，未支付为 unpaid
        val statusImage = if (item.isOrder == "2") R.mipmap.paid else R.mipmap.unpaid
        helper.getView<ImageView>(R.id.payStatusImage).setImageResource(statusImage)
    }
}
