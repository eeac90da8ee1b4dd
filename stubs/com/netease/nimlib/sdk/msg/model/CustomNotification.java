// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** A pass-through command (not a chat message); the app reads its content as JSON. */
public class CustomNotification implements Serializable {
    private String fromAccount;
    private String content;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
