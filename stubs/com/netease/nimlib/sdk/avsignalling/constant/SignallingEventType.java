// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum SignallingEventType {
    UN_KNOWN, CLOSE, JOIN, INVITE, CANCEL_INVITE, REJECT, ACCEPT, LEAVE, CONTROL
}
