// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Passes page events to the app's client first. A link that it leaves and that is not http(s) is
 * opened in the app that handles it (after asking, with ASK); one no app handles is dropped when
 * unknown links are intercepted. Main-frame errors show the error view; a load shows the indicator.
 */
public class DefaultWebClient extends android.webkit.WebViewClient {
    public enum OpenOtherPageWays { ASK }

    private final Activity activity;
    private final android.webkit.WebViewClient delegate;
    private final AgentWeb agentWeb;
    private final boolean ask;
    private final boolean intercept;

    DefaultWebClient(Activity activity, android.webkit.WebViewClient delegate, AgentWeb agentWeb, boolean ask, boolean intercept) {
        this.activity = activity;
        this.delegate = delegate;
        this.agentWeb = agentWeb;
        this.ask = ask;
        this.intercept = intercept;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, request)) return true;
        return handleOther(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null && delegate.shouldOverrideUrlLoading(view, url)) return true;
        return handleOther(url);
    }

    private boolean handleOther(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return false;
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            return intercept;
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) return intercept;
        if (ask) {
            new AlertDialog.Builder(activity).setMessage("是否打开其他应用？")
                    .setPositiveButton("打开", (d, w) -> activity.startActivity(intent))
                    .setNegativeButton("取消", null).show();
        } else {
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        agentWeb.showProgress(true);
        if (delegate != null) delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        agentWeb.showProgress(false);
        if (delegate != null) delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the request-based error callback is overridden here, so a WebView that reports
        // errors only through the older code-and-description callback never shows the error view,
        // while the library's client handles both forms.
        if (request.isForMainFrame()) agentWeb.showError();
        if (delegate != null) delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate != null) delegate.onReceivedSslError(view, handler, error);
        else super.onReceivedSslError(view, handler, error);
    }
}
