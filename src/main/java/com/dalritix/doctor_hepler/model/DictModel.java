/*
 * One entry of code and name, plus a haveData flag.
 */
package com.dalritix.doctor_hepler.model;

import com.google.gson.annotations.SerializedName;
import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * 字典
 */
public class DictModel extends BaseEntity {
    public String code;
    /**
     * Gson reads name from a "value" key or from a "name" key, and writes it out as "value".
     */
    @SerializedName(value = "value", alternate = {"name"})
    public String name;
    public boolean haveData;


}
