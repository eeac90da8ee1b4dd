/*
 * Hands a caller-chosen row layout and a list of Patient items straight to BaseQuickAdapter;
 * convert writes nothing into the row views.
 */
package com.dalritix.doctor_hepler.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.model.Patient;

import java.util.List;

public class SignAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public SignAdapter(int layoutResId, List<Patient> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
    }
}
