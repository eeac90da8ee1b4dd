/*
 * Carries the end-of-consultation tip as raw JSON text with no model class. parseData stores the
 * incoming JSON in string form, and packData parses that string back into a JSONObject when the
 * attachment is sent.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.nim.extention.AttachmentType;

public class EndTipConsultingAttachment extends MessageAttachment {

    private String consulting;

    public String getConsulting() {
        return consulting;
    }

    public void setConsulting(String consulting) {
        this.consulting = consulting;
    }

    public EndTipConsultingAttachment() {
        super(AttachmentType.END_TIP_CONSULTING);
    }

    @Override
    protected void parseData(JSON data) {
        // A fastjson JSON value's toString yields its JSON text, which is the same form packData
        // later parses.
        consulting = data.toString();
    }

    @Override
    protected JSONObject packData() {
        return JSON.parseObject(consulting);
    }


}
