// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

public enum DeleteTypeEnum {
    LOCAL, REMOTE, LOCAL_AND_REMOTE
}
