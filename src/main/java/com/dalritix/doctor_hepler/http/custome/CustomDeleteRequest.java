/*
 * Library delete request with only a URL constructor; HttpManager.delete hands it out.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.request.DeleteRequest;

/**
 * @desc CustomDeleteRequest
 */
@SuppressWarnings("unchecked")
public class CustomDeleteRequest extends DeleteRequest {

    public CustomDeleteRequest(String url) {
        super(url);
    }
}
