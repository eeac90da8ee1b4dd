/*
 * Draws the phone-consultation card in the same layout as the image-text card, labelled 电话咨询. It
 * fills a sex-and-age line and the patient name from the inherited consulting record, and tapping
 * the more area opens that consultation.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IntentHelper;

public class PhoneConsultViewHolder extends PatientBaseMsgViewHolder {
    private TextView ageAndSex;

    public PhoneConsultViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        super.inflateContentView();
        // The null check is made at click time, so a tap before any record is bound is ignored,
        // and a reused holder uses its current record.
        findViewById(R.id.moreLayout).setOnClickListener((v) -> {
            if (null != consulting) {
                IntentHelper.startConsultationForId(v.getContext(), consulting.getId());
            }
        });
        ageAndSex = findViewById(R.id.chat_type_sex);
    }

    @Override
    public void bindContentView() {
        super.bindContentView();
        patientMsgType.setText("电话咨询");
        // "1" is the only value that gives 男; null or anything else gives 女, so sex "2" with age
        // 60 shows "女 | 60岁".
        String sex = "1".equals(consulting.getPatientSex()) ? "男" : "女";
        String sexAndAge = sex + " | " + consulting.getPatientAge() + "岁";
        ageAndSex.setText(sexAndAge);
        patientInfoText.setText(getName(consulting));
    }


    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_consulting_image_text;
    }
}
