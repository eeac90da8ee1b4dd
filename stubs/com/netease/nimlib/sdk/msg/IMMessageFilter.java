// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** True for an arriving message that is handed to observers but neither stored nor counted in the recent list. */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
