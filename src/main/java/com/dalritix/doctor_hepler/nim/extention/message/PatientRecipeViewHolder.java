/*
 * Draws the image-and-text consultation card: after the inherited binding, it sets the label 图文咨询
 * and fills the sex-and-age line and the patient name from the inherited consulting record.
 * Tapping the more area opens that consultation by its id.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IntentHelper;

public class PatientRecipeViewHolder extends PatientBaseMsgViewHolder {
    private TextView ageAndSex;

    public PatientRecipeViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        super.inflateContentView();
        // Set once per inflated view, but consulting is read at click time, so a reused holder
        // opens the consultation it was last bound to. A click does nothing while consulting is
        // null.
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
        patientMsgType.setText("图文咨询");
        // Only the exact string "1" gives 男, and any other value, null included, gives 女. For
        // example, sex "1" with age 35 shows "男 | 35岁".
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
