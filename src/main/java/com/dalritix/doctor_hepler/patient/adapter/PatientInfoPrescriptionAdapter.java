/*
 * Quick adapter that turns each Medicine in its list into one prescription row showing generic
 * name, spec with amount, and usage rate.
 */
package com.dalritix.doctor_hepler.patient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Medicine;

import java.util.List;

public class PatientInfoPrescriptionAdapter extends BaseQuickAdapter<Medicine, BaseViewHolder> {

    public PatientInfoPrescriptionAdapter(List<Medicine> data) {
        super(R.layout.item_adapter_patient_info_prescription, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Medicine item) {
        // Example: spec 10mg, amount 3, rate bid gives "10mg  x3" and "sig:bid"; through string
        // concatenation a null part shows as the text null.
        helper.setText(R.id.name, item.getGenericName())
                .setText(R.id.text, item.getSpec() + "  x" + item.getAmount())
                .setText(R.id.rate, "sig:" + item.getUseRate());
    }
}
