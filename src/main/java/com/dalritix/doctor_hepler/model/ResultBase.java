package com.dalritix.doctor_hepler.model;

/**
 * The server's reply envelope for Gson, with a typed body. responseCode 0 means success; count is
 * the total of a paged list.
 */
public class ResultBase<T> {
    private int responseCode;
    private String responseMsg;
    private T responseBody;
    private Integer count;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public Integer getCount() {
        return count;
    }
}
