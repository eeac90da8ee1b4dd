// Stand-in for the NetEase XKit core (corekit), written from the app's callers.
package com.netease.yunxin.kit.corekit.im;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** Starts the IM SDK for the kits: init starts it (logging a saved login back in), config only configures. */
public class IMKitClient {
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.init(context, loginInfo, options);
    }

    public static void config(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.config(context, loginInfo, options);
    }
}
