// Stand-in for AgentWeb 4.x (com.just.agentweb), written from the app's callers.
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null) agentWeb.getWebCreator().getWebView().loadUrl(url);
        return agentWeb;
    }

    public AgentWeb get() {
        return agentWeb;
    }
}
