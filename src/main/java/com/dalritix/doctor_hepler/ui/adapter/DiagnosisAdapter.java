/*
 * Shows each Diagnosis as one text row holding its disease name, using the same layout as
 * CommonUseAdapter. clear empties the data list and redraws, and does nothing when there is no
 * list.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Diagnosis;

import java.util.List;

public class DiagnosisAdapter extends BaseQuickAdapter<Diagnosis, BaseViewHolder> {

    public DiagnosisAdapter(List<Diagnosis> data) {
        super(R.layout.item_adapter_common_text, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Diagnosis item) {
        baseViewHolder.setText(R.id.text,item.getDiseaseName());
    }
    public void clear(){
        if(mData!=null){
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
