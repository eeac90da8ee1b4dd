// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** The kit's answer to the SDK's user-info questions; the stand-in SDK asks none. */
public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }
}
