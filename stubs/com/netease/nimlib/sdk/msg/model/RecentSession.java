// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

/** A session of the account's session list, as the cloud list would give it. */
public class RecentSession {
    private final RecentContact contact;

    public RecentSession(RecentContact contact) {
        this.contact = contact;
    }

    public long getUpdateTime() {
        return contact.getTime();
    }

    public RecentContact toRecentContact() {
        return contact;
    }
}
