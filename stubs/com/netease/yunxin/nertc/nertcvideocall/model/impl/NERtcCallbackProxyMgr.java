// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.NERtcCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One engine callback that hands every event on to each callback added here. */
public class NERtcCallbackProxyMgr {
    private static final NERtcCallbackProxyMgr INSTANCE = new NERtcCallbackProxyMgr();
    private final List<NERtcCallback> callbacks = new CopyOnWriteArrayList<>();
    private final NERtcCallback mainInnerCallback = (NERtcCallback) Proxy.newProxyInstance(
            NERtcCallback.class.getClassLoader(), new Class<?>[]{NERtcCallback.class}, this::dispatch);

    public static NERtcCallbackProxyMgr getInstance() {
        return INSTANCE;
    }

    public void addCallback(NERtcCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public NERtcCallback getMainInnerCallback() {
        return mainInnerCallback;
    }

    private Object dispatch(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        try {
            for (NERtcCallback callback : callbacks) method.invoke(callback, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return null;
    }
}
