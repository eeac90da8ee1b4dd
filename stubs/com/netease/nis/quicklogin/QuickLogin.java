// Stand-in for the quick-login SDK (com.netease.nis.quicklogin), written from the app's callers.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * One-click carrier sign-in. The carrier service can't be had here, so the number is reported
 * unavailable and the app falls back to its own login.
 */
public class QuickLogin {
    public static final String UNAVAILABLE = "carrier number unavailable";
    private static final QuickLogin INSTANCE = new QuickLogin();
    private UnifyUiConfig uiConfig;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError("", UNAVAILABLE);
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", UNAVAILABLE);
    }

    public void quitActivity() {
    }
}
