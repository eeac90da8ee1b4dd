// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.body;

/** Told how many bytes of an upload have been written. */
public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
