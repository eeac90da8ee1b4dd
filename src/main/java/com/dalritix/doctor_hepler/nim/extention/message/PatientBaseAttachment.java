/*
 * Shared attachment for patient-consultation messages. It holds one Consultation, parsed from
 * incoming JSON by key matching and packed back through the model's toJson. The subclasses only
 * supply the type code.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.model.Consultation;

/**
 * 基础自定义消息  两个问诊消息项都继承与这个消息体
 */

public class PatientBaseAttachment extends MessageAttachment {

    /**
     * 病情描述 (问诊单信息填充)
     */
    private Consultation consulting;

    public Consultation getConsulting() {
        return consulting;
    }

    public void setConsulting(Consultation consulting) {
        this.consulting = consulting;
    }

    /**
     * Public, and it accepts any type code. Both shown subclasses pass a code from AttachmentType.
     */
    public PatientBaseAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSON data) {
        // Converts the JSON tree back to text so fastjson can map it onto Consultation by matching
        // keys.
        consulting = JSON.parseObject(data.toJSONString(), Consultation.class);
    }

    @Override
    protected JSONObject packData() {
        // consulting must be set before the attachment is serialized; packData dereferences it
        // directly.
        return JSON.parseObject(consulting.toJson());
    }
}
