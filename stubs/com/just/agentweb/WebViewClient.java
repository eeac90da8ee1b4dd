// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

/** The app's page callbacks; AgentWeb hands what they leave to its DefaultWebClient. */
public class WebViewClient extends android.webkit.WebViewClient {
}
