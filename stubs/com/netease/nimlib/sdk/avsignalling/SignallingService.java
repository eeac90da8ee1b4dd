// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Signalling channels kept in this process: created, joined and queried here. Invitations go to
 * no other device; what other accounts do arrives through SignallingServiceObserver.inject.
 */
public class SignallingService {
    private static final int CHANNEL_NOT_EXISTS = 10404;
    private static final int ALREADY_IN_CHANNEL = 10407;
    private static final Map<String, ChannelBaseInfo> channels = new HashMap<>();
    private static final Map<String, List<MemberInfo>> members = new HashMap<>();

    /**
     * channelExt is not kept here, whereas the SDK stores it on the channel it creates.
     */
    public synchronized InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String channelExt) {
        if (channelName != null && byName(channelName) != null) return new Future<>(null, ALREADY_IN_CHANNEL);
        String id = UUID.randomUUID().toString().replace("-", "");
        return new Future<>(put(new ChannelBaseInfo(id, channelName != null ? channelName : id, type)));
    }

    private static ChannelBaseInfo put(ChannelBaseInfo info) {
        channels.put(info.getChannelId(), info);
        members.put(info.getChannelId(), new ArrayList<>());
        return info;
    }

    public synchronized InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnabled) {
        ChannelBaseInfo info = channels.get(channelId);
        if (info == null) return new Future<>(null, CHANNEL_NOT_EXISTS);
        List<MemberInfo> list = members.get(channelId);
        for (MemberInfo m : list) if (m.getUid() == selfUid) return new Future<>(null, ALREADY_IN_CHANNEL);
        MemberInfo self = new MemberInfo(NIMClient.getAccount(), selfUid);
        list.add(self);
        SignallingServiceObserver.online.emit(new UserJoinEvent(info, self));
        return new Future<>(new ChannelFullInfo(info, list));
    }

    public InvocationFuture<Void> invite(InviteParamBuilder param) {
        return new Future<>(null, channels.containsKey(param.getChannelId()) ? ResponseCode.RES_SUCCESS : CHANNEL_NOT_EXISTS);
    }

    /** Creates a channel of the call's type, joins it and invites the callee. */
    public synchronized InvocationFuture<ChannelFullInfo> call(CallParamBuilder param) {
        // Unlike the SDK's call, this sends no invitation: the callee account and request id held
        // in param are never read.
        String id = UUID.randomUUID().toString().replace("-", "");
        put(new ChannelBaseInfo(id, id, param.getChannelType()));
        return join(id, param.getSelfUid(), null, false);
    }

    /** Joins the inviting channel; an invitation that arrived from outside brings its channel along. */
    public synchronized InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder param, long selfUid) {
        String id = param.getChannelId();
        // No accept answer goes back to the inviter here, whereas the SDK's acceptInviteAndJoin
        // sends one.
        if (!channels.containsKey(id)) put(new ChannelBaseInfo(id, id, ChannelType.VIDEO));
        return join(id, selfUid, null, false);
    }

    public InvocationFuture<Void> rejectInvite(InviteParamBuilder param) {
        // Always succeeds and tells the inviter nothing, whereas the SDK sends the rejection to
        // the inviter.
        return new Future<>(null);
    }

    public synchronized InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelName) {
        ChannelBaseInfo info = byName(channelName);
        return new Future<>(info, info != null ? ResponseCode.RES_SUCCESS : CHANNEL_NOT_EXISTS);
    }

    public synchronized InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelName) {
        ChannelBaseInfo info = byName(channelName);
        if (info == null) return new Future<>(null, CHANNEL_NOT_EXISTS);
        return new Future<>(new ArrayList<>(members.get(info.getChannelId())));
    }

    private static ChannelBaseInfo byName(String name) {
        for (ChannelBaseInfo info : channels.values()) if (info.getChannelName().equals(name)) return info;
        return null;
    }
}
