/*
 * Lists SignGroup items by group name and marks rows against one selected group id held in the
 * adapter; changing that id redraws every row.
 */
package com.dalritix.doctor_hepler.patient.info.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.SignGroup;

import java.util.List;

public class PatientGroupAdapter extends BaseQuickAdapter<SignGroup, BaseViewHolder> {

    /**
     * Selected group id. It is null until setId is called, and while null no row matches it.
     */
    private String id;

    public PatientGroupAdapter(List<SignGroup> data) {
        super(R.layout.item_adapter_patient_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGroup item) {
        // The indicator is set gone on the row whose id equals the selected id and shown on all
        // the others.
        helper.setText(R.id.groupName, item.getGroupName())
                .setGone(R.id.indicator, item.getId().equals(id));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Rebinds all rows so the indicator follows the new id.
        notifyDataSetChanged();
    }
}
