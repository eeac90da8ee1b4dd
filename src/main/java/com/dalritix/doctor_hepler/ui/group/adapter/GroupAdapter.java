/*
 * Binds each SignGroup to an item_adapter_group row: the checkbox view's selected flag mirrors
 * isCheck and the name text shows getGroupName.
 */
package com.dalritix.doctor_hepler.ui.group.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.SignGroup;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<SignGroup, BaseViewHolder> {
    public GroupAdapter(List<SignGroup> data) {
        super(R.layout.item_adapter_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGroup item) {
        // Selection is shown through setSelected, so a changed isCheck only appears after the row
        // is bound again.
        helper.getView(R.id.checkbox).setSelected(item.isCheck());

        helper.setText(R.id.name, item.getGroupName());

    }
}
