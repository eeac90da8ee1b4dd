/*
 * Maps the server's reply envelope onto the library's ApiResult. The overridden getters read this
 * class's own fields for code, message and payload, so the library's success check and payload
 * extraction use this shape. A code of 0 counts as success and any other code as a failure.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.model.ApiResult;

/**
 * @desc 自定义处理成功和失败
 */
public class Result<T> extends ApiResult<T> {


    int responseCode;
    String responseMsg;
    T responseBody;

    @Override
    public int getCode() {
        return responseCode;
    }

    @Override
    public T getData() {
        return responseBody;
    }

    @Override
    public void setData(T data) {
        responseBody = data;
    }

    @Override
    public String getMsg() {
        return responseMsg;
    }

    /**
     * 这里做统一的成功和失败
     */
    @Override
    public boolean isOk() {
        return responseCode == 0;
    }

    /**
     * These are boxed and stay null until assigned, so a value must be present before the int
     * getters below unbox it.
     */
    Integer pageIndex;
    Integer pageSize;
    Integer count;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
