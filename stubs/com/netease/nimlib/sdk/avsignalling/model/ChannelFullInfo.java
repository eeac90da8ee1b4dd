// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelFullInfo implements Serializable {
    private final ChannelBaseInfo channelBaseInfo;
    private final List<MemberInfo> members;

    public ChannelFullInfo(ChannelBaseInfo channelBaseInfo, List<MemberInfo> members) {
        this.channelBaseInfo = channelBaseInfo;
        this.members = new ArrayList<>(members);
    }

    public ChannelBaseInfo getChannelBaseInfo() {
        return channelBaseInfo;
    }

    public String getChannelId() {
        return channelBaseInfo.getChannelId();
    }

    public String getChannelName() {
        return channelBaseInfo.getChannelName();
    }

    public List<MemberInfo> getMembers() {
        return members;
    }
}
