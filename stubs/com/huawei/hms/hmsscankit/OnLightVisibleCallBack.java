// Stand-in for the Huawei scan kit (com.huawei.hms), written from the app's callers.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
