/*
 * Generic response envelope: Gson maps responseCode, responseMsg and responseBody onto code, msg
 * and data.
 */
package com.dalritix.doctor_hepler.model;

import com.google.gson.annotations.SerializedName;

public class BaseModel<T> {
    @SerializedName("responseCode")
    public int code;
    @SerializedName("responseMsg")
    public String msg;
    @SerializedName("responseBody")
    public T data;
}
