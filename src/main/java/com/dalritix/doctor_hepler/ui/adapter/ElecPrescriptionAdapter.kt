/*
 * Binds electronic prescription rows: creation date, department and hospital, doctor, and a title
 * built from the hospital name. The detail text is registered as a clickable child view.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Prescription

/**
 * 电子处方适配器
 */
class ElecPrescriptionAdapter(resourceId: Int = R.layout.item_elec_prescription) :
    BaseQuickAdapter<Prescription, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: Prescription?) {
        helper.setText(R.id.time, item?.createDate)
        // The department comes first, then the hospital. A null field is printed as "null" by the
        // string template.
        helper.setText(R.id.hospAndDept, "${item?.deptName}-${item?.hospName}")
        helper.setText(R.id.doctor, item?.doctorName)
        helper.setText(
            R.id.prescriptionName,
            item?.hospName + DApplication.getContext().getString(R.string.prescription)
        )
        // Registers detailText for child clicks, so taps on it reach the adapter's child-click
        // listener rather than the row click.
        helper.addOnClickListener(R.id.detailText)
    }
}
