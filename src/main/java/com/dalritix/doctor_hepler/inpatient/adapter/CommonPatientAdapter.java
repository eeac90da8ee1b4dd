/*
 * Draws each PatientInfo row into item_adapter_out_patient with its name, sex icon, age,
 * department, time and avatar.
 */
package com.dalritix.doctor_hepler.inpatient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.PatientInfo;

import java.util.List;

public class CommonPatientAdapter extends BaseQuickAdapter<PatientInfo, BaseViewHolder> {

    public CommonPatientAdapter(List<PatientInfo> data) {
        super(R.layout.item_adapter_out_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInfo item) {
        // setGone(id, visible) shows the view when the flag is true. So the sex icon appears only
        // for a non-null sex, and the drug and apparatus markers only for "1". Any sex other than
        // "1" gets the female icon.
        helper.setText(R.id.nameText, item.getPatientName())
                .setGone(R.id.sex, item.getPatientSex() != null)
                .setGone(R.id.drug, "1".equals(item.getDrug()))
                .setGone(R.id.apparatus, "1".equals(item.getApparatus()))
                .setImageResource(R.id.sex, "1".equals(item.getPatientSex()) ? R.mipmap.man_icon : R.mipmap.gender_female)
                .setText(R.id.sexText, item.getAge() + "岁")
                .setText(R.id.adType, item.getDeptName())
                .setText(R.id.time, item.getCreateTime());
        ImageLoader.load2(helper.getView(R.id.avatar), item.getHeadIcon());
    }
}
