// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;

/**
 * There is no IM server: the app's backend hands out account and token, so any non-empty pair
 * logs in; an empty token is refused as a wrong password (302).
 */
public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new Future<>(null, ResponseCode.RES_EUIDPASS);
        }
        NIMClient.setStatus(StatusCode.LOGINING, info.getAccount());
        NIMClient.setStatus(StatusCode.LOGINED, info.getAccount());
        return new Future<>(info);
    }

    public void logout() {
        NIMClient.setStatus(StatusCode.UNLOGIN, null);
    }
}
