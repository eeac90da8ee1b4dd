/*
 * Every EasyHttpManager call creates its request here. get and post return subclasses that unwrap
 * the Result envelope, put and delete return thin subclasses with the library's behaviour, and
 * downLoad returns the library's plain download request.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.request.DeleteRequest;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.request.PutRequest;

/**
 * @desc HttpManager
 */
public class HttpManager {

    public static GetRequest get(String url) {
        return new CustomGetRequest(url);
    }

    public static PostRequest post(String url) {
        return new CustomPostRequest(url);
    }

    public static PutRequest put(String url) {
        return new CustomPutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new CustomDeleteRequest(url);
    }

    /**
     * Not wrapped, so download replies are not read as a Result envelope.
     */
    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
