/*
 * Attachment for the recommended-doctor message, type code 9004, holding a list of
 * RecommendDoctorModel. It can be built from a JSON array of UserMedical through formatData, or
 * parsed from a payload. It serializes itself as {"type", "data"} through its own toJson override.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritix.doctor_hepler.model.RecommendDoctorModel;
import com.dalritix.doctor_hepler.model.UserMedical;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 自定义扩展消息：推荐专员
 */

public class RecommendDoctorAttachment extends MessageAttachment {
    private List<RecommendDoctorModel> modelList;

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    public List<RecommendDoctorModel> getData() {
        return modelList;
    }

    /**
     * Keeps only each doctor's user name; every other model field stays unset. It returns this so
     * the call can be chained after the constructor.
     */
    public RecommendDoctorAttachment formatData(String data) {
        List<UserMedical> teamDoctors = JSON.parseArray(data, UserMedical.class);
        List<RecommendDoctorModel> dataModels = new ArrayList<>();
        // Iterating throws if parseArray returns null for the given text.
        for (UserMedical teamDoctor : teamDoctors) {
            RecommendDoctorModel model = new RecommendDoctorModel();
            model.setDoctorName(teamDoctor.getUserName());
            dataModels.add(model);
        }
        this.modelList = dataModels;
        return this;
    }

    public RecommendDoctorAttachment() {
        super(9004);
    }

    @Override
    protected void parseData(JSON data) {
        // Replaces any list built earlier by formatData.
        modelList = JSON.parseArray(data.toJSONString(), RecommendDoctorModel.class);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (modelList != null) {
            object.put(KEY_DATA,modelList);
        }
        return JSON.toJSONString(object);
    }


    @Override
    protected JSONObject packData() {
        // toJson above builds the payload itself, so this null is never read by this class's own
        // serialization.
        return null;
    }
}
