// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
