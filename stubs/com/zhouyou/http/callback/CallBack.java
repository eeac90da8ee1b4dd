// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Receives one request's outcome on the main thread; T, read from the subclass, is the type the answer is parsed into. */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The type argument the subclass gives CallBack (or a subclass of it); Object when none is given. */
    public Type getType() {
        for (Class<?> c = getClass(); c != CallBack.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
                return t instanceof Class || t instanceof ParameterizedType || t instanceof GenericArrayType ? t : Object.class;
            }
        }
        return Object.class;
    }
}
