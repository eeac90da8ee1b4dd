/*
 * Carries a patient's image or video record inside a custom chat message. The attachment type is
 * fixed in the constructor. parseData keeps the received JSON object as the whole payload, and
 * packData hands that same object back, so the payload is sent out exactly as it was read. Each
 * getter reads one key by name from that object.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.nim.extention.AttachmentType;

/**
 * 患者影像视频: the patient's image or video record; the payload keys are PatientImageVideo's.
 */
public class PatientImageVideoAttachment extends MessageAttachment {
    /**
     * Starts empty, so the getters return null, rather than failing, before parseData has run.
     */
    private JSONObject data = new JSONObject();

    public PatientImageVideoAttachment() {
        super(AttachmentType.PATIENT_IMAGE_VIDEO);
    }

    @Override
    protected void parseData(JSON data) {
        // The cast requires the payload to be a JSON object; any other JSON type throws
        // ClassCastException here.
        this.data = (JSONObject) data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }

    public String getId() {
        return data.getString("id");
    }

    public String getTime() {
        return data.getString("time");
    }

    public String getHosp() {
        return data.getString("hosp");
    }

    public String getDept() {
        return data.getString("dept");
    }

    public String getName() {
        return data.getString("name");
    }

    public String getDetails() {
        return data.getString("details");
    }

    /**
     * img1 to img5 are five separate keys, not an array, and each one is read independently.
     */
    public String getImg1() {
        return data.getString("img1");
    }

    public String getImg2() {
        return data.getString("img2");
    }

    public String getImg3() {
        return data.getString("img3");
    }

    public String getImg4() {
        return data.getString("img4");
    }

    public String getImg5() {
        return data.getString("img5");
    }

    public String getPicture() {
        return data.getString("picture");
    }
}
