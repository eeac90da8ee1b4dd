package com.dalritix.doctor_hepler.login;

import android.app.Activity;

import com.dalritix.doctor_hepler.common.CallbackZ;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;

/**
 * The look of the one-click login page. The page would report its status-bar and title-bar
 * heights to barHeights; the quick-login stand-in never opens it.
 */
public class QuickLoginUiConfig {

    public static UnifyUiConfig getUiConfig(Activity activity, CallbackZ barHeights) {
        return new UnifyUiConfig.Builder().build();
    }
}
