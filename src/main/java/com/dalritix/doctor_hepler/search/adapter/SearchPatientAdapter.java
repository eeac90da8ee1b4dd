/*
 * Renders patient search results as rows of item_adapter_patient_search. convert writes the name
 * and a group line, then loads the head icon into the row's image view with ImageLoader.load2.
 */
package com.dalritix.doctor_hepler.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.Patient;

import java.util.List;

public class SearchPatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public SearchPatientAdapter(List<Patient> data) {
        super(R.layout.item_adapter_patient_search, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Patient item) {
        holder.setText(R.id.name, item.getName())
                .setText(R.id.text, "来自分组：" + item.getGroupName());
        ImageView headIcon = holder.getView(R.id.img);
        ImageLoader.load2(headIcon, item.getHeadIcon());
    }
}
