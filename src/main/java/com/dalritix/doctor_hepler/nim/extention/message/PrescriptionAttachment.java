/*
 * Prescription attachment holding one Prescription model. Its type code is 9000 by default, or any
 * code given to the second constructor. Parsing binds the JSON payload to Prescription, and
 * packing parses the model's toJson output back into an object.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.model.Prescription;

/**
 * @description:处方
 */
public class PrescriptionAttachment extends MessageAttachment {
    private Prescription prescription;

    public Prescription getPrescription() {
        return prescription;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public PrescriptionAttachment() {
        super(9000);
    }

    /**
     * 构造函数
     *
     * @param type 附件类型
     */
    public PrescriptionAttachment(int type) {
        // Lets another message type reuse the same prescription payload under a different type
        // code.
        super(type);
    }

    @Override
    protected void parseData(JSON data) {
        // A payload whose fields do not match Prescription leaves those properties at their
        // defaults.
        prescription = JSON.parseObject(data.toJSONString(), Prescription.class);
    }

    @Override
    protected JSONObject packData() {
        // Needs prescription to be non-null, or it throws.
        return JSON.parseObject(prescription.toJson());
    }
}
