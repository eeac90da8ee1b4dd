/*
 * Attachment carrying a phone call record under type code 10002. Incoming JSON is re-serialized to
 * text and bound to PhoneRecordModel. Outgoing data is the model's own toJson output parsed back
 * into a JSONObject.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.model.PhoneRecordModel;

public class PhoneRecordAttachment extends MessageAttachment {
    private PhoneRecordModel phoneRecordModel;

    public PhoneRecordModel getPhoneRecordModel() {
        return phoneRecordModel;
    }

    public void setPhoneRecordModel(PhoneRecordModel phoneRecordModel) {
        this.phoneRecordModel = phoneRecordModel;
    }

    public PhoneRecordAttachment() {
        super(10002);
    }

    @Override
    protected void parseData(JSON data) {
        // Goes through toJSONString so that either a JSON object or a JSON array input is bound by
        // fastjson's typed parser.
        phoneRecordModel = JSON.parseObject(data.toJSONString(), PhoneRecordModel.class);
    }

    @Override
    protected JSONObject packData() {
        // Requires a model to have been set or parsed first; a null model throws a
        // NullPointerException here.
        return JSON.parseObject(phoneRecordModel.toJson());
    }
}
