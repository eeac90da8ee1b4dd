// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** What sends a chat's messages (the message fragment). */
public interface ModuleProxy {
    boolean sendMessage(IMMessage message);
}
