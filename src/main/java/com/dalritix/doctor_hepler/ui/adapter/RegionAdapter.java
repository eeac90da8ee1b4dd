/*
 * Shows a list of fastjson region objects with BaseQuickAdapter, one text row per object, filled
 * from its "name" field.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public RegionAdapter(List<JSONObject> regions) {
        // The given list becomes the adapter's data, and item_adapter_common_text must contain the
        // R.id.text view that convert fills.
        super(R.layout.item_adapter_common_text, regions);
    }

    @Override
    protected void convert(BaseViewHolder holder, JSONObject region) {
        holder.setText(R.id.text, region.getString("name"));
    }
}
