/*
 * Wraps a MedicalRecordModel for the MEDICAL_RECORD message type. parseData turns incoming JSON
 * into the model, and packData turns the model back into a JSONObject through the model's own
 * toJson.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.nim.extention.AttachmentType;

/**
 * 上报病历
 */

public class MedicalRecordAttachment extends MessageAttachment {

    private MedicalRecordModel medicalRecordModel;

    public void setMedicalRecordModel(MedicalRecordModel medicalRecordModel) {
        this.medicalRecordModel = medicalRecordModel;
    }

    public MedicalRecordModel getMedicalRecordModel() {
        return medicalRecordModel;
    }

    public MedicalRecordAttachment() {
        super(AttachmentType.MEDICAL_RECORD);
    }


    @Override
    protected void parseData(JSON data) {

        // Re-serializes the parsed tree to text and maps it onto MedicalRecordModel, so model
        // fields are filled by matching JSON keys.
        medicalRecordModel = JSON.parseObject(data.toJSONString(), MedicalRecordModel.class);

    }

    @Override
    protected JSONObject packData() {
        // medicalRecordModel must be set, by parsing or by the setter, before the attachment is
        // serialized; packData dereferences it directly.
        return JSON.parseObject(medicalRecordModel.toJson());
    }
}
