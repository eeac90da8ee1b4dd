// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.base;

public interface ResultObserver<T> {
    void onResult(T result);
}
