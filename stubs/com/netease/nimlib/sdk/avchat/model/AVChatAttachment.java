// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The record of an audio/video call in a chat. */
public class AVChatAttachment implements MsgAttachment {
    private final int type;
    private final int duration;

    public AVChatAttachment(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":" + type + ",\"duration\":" + duration + "}";
    }
}
