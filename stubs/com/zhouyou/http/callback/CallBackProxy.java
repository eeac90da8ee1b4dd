// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

/**
 * Hands a CallBack the data of envelope E (read from the subclass's first type argument, e.g.
 * Result&lt;T&gt;). Subclass it anonymously so E survives erasure.
 */
public abstract class CallBackProxy<E extends ApiResult<T>, T> {
    private final CallBack<T> callBack;

    public CallBackProxy(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    public CallBack<T> getCallBack() {
        return callBack;
    }

    public Type getType() {
        return CallClazzProxy.envelopeOf(getClass(), callBack.getType());
    }
}
