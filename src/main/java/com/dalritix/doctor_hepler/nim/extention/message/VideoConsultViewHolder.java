/*
 * Draws the video-consultation card in the shared consultation layout, labelled 视频咨询. Tapping the
 * more area opens the consultation by id. The sex-and-age text comes from Entity.getSexAndAge
 * instead of being built in this class.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.http.Entity;

public class VideoConsultViewHolder extends PatientBaseMsgViewHolder {
    private TextView ageAndSex;

    public VideoConsultViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        super.inflateContentView();
        // The consulting field is checked when the tap happens, not at setup, so the current
        // binding decides the target.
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
        patientMsgType.setText("视频咨询");
        // Both values are passed as they are to the helper, which builds the whole label.
        String sex = Entity.getSexAndAge(consulting.getPatientSex(),consulting.getPatientAge());
        ageAndSex.setText(sex);
        patientInfoText.setText(getName(consulting));
    }


    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_consulting_image_text;
    }
}
