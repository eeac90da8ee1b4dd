/*
 * Renders SignGroup rows with the same binding as GroupAdapter, but in the
 * item_adapter_server_package_selector layout, so that layout has to provide checkbox and name
 * views.
 */
package com.dalritix.doctor_hepler.ui.group.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.SignGroup;

import java.util.List;

public class GroupPatientAdapter extends BaseQuickAdapter<SignGroup, BaseViewHolder> {
    public GroupPatientAdapter(List<SignGroup> data) {
        super(R.layout.item_adapter_server_package_selector, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGroup item) {
        // The row is only redrawn from isCheck when it is bound again, for example after a notify
        // on the adapter.
        helper.getView(R.id.checkbox).setSelected(item.isCheck());

        helper.setText(R.id.name, item.getGroupName());

    }
}
