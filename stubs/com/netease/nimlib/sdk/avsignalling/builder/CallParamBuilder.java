// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avsignalling.builder;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

public class CallParamBuilder {
    final ChannelType channelType;
    final String account;
    final String requestId;
    long selfUid;

    public CallParamBuilder(ChannelType channelType, String account, String requestId) {
        this.channelType = channelType;
        this.account = account;
        this.requestId = requestId;
    }

    public CallParamBuilder selfUid(long selfUid) {
        this.selfUid = selfUid;
        return this;
    }

    public long getSelfUid() {
        return selfUid;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
