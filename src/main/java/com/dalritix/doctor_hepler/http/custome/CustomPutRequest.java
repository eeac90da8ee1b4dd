/*
 * Library put request with only a URL constructor; HttpManager.put hands it out.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.request.PutRequest;

/**
 * @desc CustomPutRequest
 */
@SuppressWarnings("unchecked")
public class CustomPutRequest extends PutRequest {

    public CustomPutRequest(String url) {
        super(url);
    }
}
