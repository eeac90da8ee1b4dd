package com.dalritix.doctor_hepler.prescription.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Prescription;

import java.util.List;

public class PrescriptionAuthAdapter extends BaseQuickAdapter<Prescription, BaseViewHolder> {

    public PrescriptionAuthAdapter(List<Prescription> data) {
        super(R.layout.item_apdater_prescription_auth, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Prescription item) {
        // Exactly one of R.id.view and 2131300286 (R.id.log, the rejection reason) is visible: the
        // reason only when status is "4". The status label shows only for status "3". A null
        // getter result is shown as the text "null" in the name line.
        helper.setText(R.id.name, "患者姓名 " + item.getPatientName()).setText(R.id.department, item.getDeptName())
                .setText(R.id.hospital, item.getHospName()).setGone(2131300286,
                "4".equals(item.getStatus()))
                .setGone(R.id.view, !"4".equals(item.getStatus()))
                .setGone(R.id.status, "3".equals(item.getStatus()))
                .addOnClickListener(R.id.view, 2131300286).setText(R.id.time,item.getUpdateTime());
    }

    /**
     * Empties the adapter's own list in place, then redraws every row.
     */
    public void clear() {
        getData().clear();
        notifyDataSetChanged();
    }
}
