// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** The stand-in's answer: a result (or failure code) known at once, handed to the callback on setCallback. */
public class Future<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private boolean aborted;

    public Future(T result) {
        this(result, ResponseCode.RES_SUCCESS);
    }

    public Future(T result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null || aborted) return;
        if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result);
        else callback.onFailed(code);
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
