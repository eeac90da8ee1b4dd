/*
 * Shows a plain list of strings, one per row, each written unchanged into the text view of the
 * shared common text layout.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;

import java.util.List;

public class CommonUseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CommonUseAdapter(List<String> data) {
        super(R.layout.item_adapter_common_text, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        baseViewHolder.setText(R.id.text,item);
    }
}
