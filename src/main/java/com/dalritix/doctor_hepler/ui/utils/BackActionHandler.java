package com.dalritix.doctor_hepler.ui.utils;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The back action of a web screen's top bar: a step back in the page history, or the screen
 * closes when there is none.
 */
public class BackActionHandler {

    public static void handleBackAction(Activity activity, WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
