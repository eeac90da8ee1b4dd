// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.callback;

import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses an answer as envelope E (read from the subclass's first type argument, e.g. Result&lt;T&gt;)
 * around data of the given type. Subclass it anonymously so E survives erasure.
 */
public abstract class CallClazzProxy<E extends ApiResult<T>, T> {
    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    public Type getType() {
        return envelopeOf(getClass(), type);
    }

    /** The envelope class the proxy subclass names, parameterized with the data type. */
    static Type envelopeOf(Class<?> proxy, Type dataType) {
        Class<?> raw = ApiResult.class;
        Type s = proxy.getGenericSuperclass();
        if (s instanceof ParameterizedType) {
            Type e = ((ParameterizedType) s).getActualTypeArguments()[0];
            if (e instanceof ParameterizedType) raw = (Class<?>) ((ParameterizedType) e).getRawType();
            else if (e instanceof Class) raw = (Class<?>) e;
        }
        return TypeToken.getParameterized(raw, dataType).getType();
    }
}
