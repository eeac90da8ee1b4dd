/*
 * Lists sign groups in the group-manage item layout, showing each group's name with an edit button
 * and a delete button.
 */
package com.dalritix.doctor_hepler.patient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.SignGroup;

import java.util.List;

public class PatientGroupManageAdapter extends BaseQuickAdapter<SignGroup, BaseViewHolder> {

    public PatientGroupManageAdapter(List<SignGroup> data) {
        super(R.layout.item_adapter_patient_group_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGroup item) {
        // Edit and delete are registered as child click targets, so taps on them reach the
        // item-child click listener the host sets, not the item click listener.
        helper.setText(R.id.groupName, item.getGroupName())
                .addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.delete);
    }
}
