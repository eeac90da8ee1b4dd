package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The server's reply envelope, parsed with fastjson. responseCode 0 means success; responseBody
 * keeps the body as JSON text (a string body as it is), for the caller to parse further.
 */
public class ResponseResult extends BaseEntity {
    private int responseCode;
    private String responseMsg;
    private String responseBody;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }
}
