// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A WebView placed in a given parent, with its settings, clients, error view and load indicator. */
public class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private final FrameLayout frame;
    private final ProgressBar indicator;
    private final int errorLayout;
    private final int errorClickId;
    private View errorView;

    private AgentWeb(AgentBuilder b) {
        Activity a = b.activity;
        webView = new WebView(a);
        frame = new FrameLayout(a);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.indicator) {
            indicator = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
            // This bar is indeterminate and is shown only between page start and finish, while the
            // library's default indicator follows the page's load progress.
            indicator.setIndeterminate(true);
            indicator.setVisibility(View.GONE);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * a.getResources().getDisplayMetrics().density)));
        } else {
            indicator = null;
        }
        b.parent.addView(frame, b.layoutParams);
        (b.settings != null ? b.settings : AgentWebSettingsImpl.getInstance()).toSetting(webView);
        webView.setWebViewClient(new DefaultWebClient(a, b.webViewClient, this, b.openOtherWays != null, b.intercept));
        // The app's chrome client is set as it is, and none is set when the app gives none,
        // whereas the library always wraps the app's client in its own chrome client, which also
        // drives the indicator and file choosers.
        if (b.webChromeClient != null) webView.setWebChromeClient(b.webChromeClient);
        errorLayout = b.errorLayout;
        errorClickId = b.errorClickId;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    void showProgress(boolean show) {
        if (indicator != null) indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && errorView != null) {
            frame.removeView(errorView);
            errorView = null;
        }
    }

    void showError() {
        if (errorLayout == 0 || errorView != null) return;
        errorView = LayoutInflater.from(frame.getContext()).inflate(errorLayout, frame, false);
        frame.addView(errorView);
        View click = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
        if (click != null) click.setOnClickListener(v -> webView.reload());
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public class JsAccessEntrace {
        /** Calls the page's function method with the given strings as arguments. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
            }
            String script = js.append(')').toString();
            if (Looper.myLooper() == Looper.getMainLooper()) webView.evaluateJavascript(script, null);
            else webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private IAgentWebSettings settings;
        private android.webkit.WebChromeClient webChromeClient;
        private android.webkit.WebViewClient webViewClient;
        private int errorLayout;
        private int errorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays openOtherWays;
        private boolean intercept;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /** The layout shown over the page when its main frame fails; a tap on clickId (-1: anywhere) reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickId) {
            errorLayout = layoutRes;
            errorClickId = clickId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherWays = ways;
            return this;
        }

        /** Drops links of schemes that no app handles. */
        public AgentBuilder interceptUnkownUrl() {
            intercept = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
