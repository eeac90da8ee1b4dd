/*
 * Declares optional hooks named after WebView client callbacks. Each default does nothing and the
 * URL hook returns false, so implementers override only what they need.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface WebViewClientInf {

    default boolean shouldOverrideUrlLoadingInf(WebView view, WebResourceRequest request){
        return false;
    }

    default void onPageStartedInf(WebView view, String url, Bitmap favicon) {

    }

    default void onPageFinishedInf(WebView view, String url) {

    }
}
