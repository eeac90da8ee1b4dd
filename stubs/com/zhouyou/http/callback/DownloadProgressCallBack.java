// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.callback;

/** Told the download's progress, then the path of the saved file. */
public abstract class DownloadProgressCallBack<T> extends CallBack<T> {

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }
}
