/*
 * Binds each Medicine to a row of item_apdater_prescription_pr showing its generic name, its spec
 * with the amount, and its usage rate. clear empties the backing list and redraws the whole list.
 */
package com.dalritix.doctor_hepler.prescription.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Medicine;

import java.util.List;

public class PrescriptionPRAdapter extends BaseQuickAdapter<Medicine, BaseViewHolder> {

    public PrescriptionPRAdapter(List<Medicine> data) {
        super(R.layout.item_apdater_prescription_pr, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Medicine item) {
        // For example, spec "10mg" and amount 3 give "10mg x3"; a null field appears as the text
        // "null".
        helper.setText(R.id.name, item.getGenericName()).setText(R.id.spec,
                item.getSpec() + " x" + item.getAmount()).setText(R.id.useRate,"sig：" + item.getUseRate());
    }

    public void clear() {
        getData().clear();
        notifyDataSetChanged();
    }
}
