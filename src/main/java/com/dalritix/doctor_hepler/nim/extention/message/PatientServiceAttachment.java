/*
 * Attachment for the service-package message. It passes type code 9009 to the base constructor,
 * and when parsing it logs the raw JSON at debug level before delegating to the base parser.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * @description:服务包
 */
public class PatientServiceAttachment extends PatientBaseAttachment {
    private static final String TAG = "PATIENT_SERVICE";

    public PatientServiceAttachment() {
        super(9009);
    }

    @Override
    protected void parseData(JSON data) {
        // Logs the whole payload, so a large payload produces a long log line.
        Log.d(TAG, "parseData: " + data.toJSONString());
        super.parseData(data);
    }
}
