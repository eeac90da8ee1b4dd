// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Which messages the app lets be forwarded. */
public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
