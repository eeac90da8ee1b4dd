/*
 * Shows each PatientInfo as one text block in the my-patient item layout, with name, sex, birthday
 * and ID-card number on separate lines.
 */
package com.dalritix.doctor_hepler.patient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.PatientInfo;

import java.util.List;

public class MyPatientAdapter extends BaseQuickAdapter<PatientInfo, BaseViewHolder> {

    public MyPatientAdapter(List<PatientInfo> data) {
        super(R.layout.item_adapter_my_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInfo item) {
        // Sex shows as male only when the value is exactly the string "1"; any other value, null
        // included, shows female.
        helper.setText(R.id.text, "姓名：" + item.getUserName() + "\n" +
                "性别：" + ("1".equals(item.getSex()) ? "男" : "女") + "\n" +
                "生日：" + item.getBrithday() + "\n" +
                "身份证号：" + item.getIdcard());
    }
}
