/*
 * Shows each MedicineUsage as a single line in the shared common-text row layout, writing the
 * item's name into R.id.text; nothing else about the item is displayed.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.MedicineUsage;

import java.util.List;

public class MedicineUsageSelectorAdapter extends BaseQuickAdapter<MedicineUsage,BaseViewHolder> {
    public MedicineUsageSelectorAdapter(List<MedicineUsage> data) {
        super(R.layout.item_adapter_common_text,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicineUsage item) {
        helper.setText(R.id.text,item.getName());
    }
}
