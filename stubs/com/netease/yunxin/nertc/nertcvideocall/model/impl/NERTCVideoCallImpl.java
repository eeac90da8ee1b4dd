// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.netease.yunxin.nertc.nertcvideocall.model.NERtcCallExtension;
import com.netease.yunxin.nertc.ui.CallKitUI;
import com.netease.yunxin.nertc.ui.CallKitUIOptions;
import com.netease.yunxin.nertc.ui.base.CallParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one call of this process, run over the IM stand-in's signalling channels and the RTC
 * stand-in's channel. Calling out creates and joins a signalling channel, joins the RTC channel
 * of the same name and invites the callees; rejections and cancels arrive as signalling events,
 * and the members whom the RTC engine reports joining or leaving its channel (also one that a
 * screen joined by itself) go to the delegates by the account their signalling join named. An
 * invitation opens the configured call screen; on accepting, the inviter is in the channel
 * already. Nobody answering within the time-out ends the call.
 */
public class NERTCVideoCallImpl extends NERTCVideoCall {
    public static final int STATE_IDLE = 0, STATE_CALL_OUT = 1, STATE_INVITED = 2, STATE_DIALOG = 3;
    public static final int END_TIMEOUT = 1, END_REJECTED = 2, END_CANCELED = 3, END_LEFT = 4,
            END_CLOSED = 5, END_DISCONNECTED = 6, END_ERROR = 7;
    /** Key of the invitation's custom info listing a group call's members. */
    public static final String KEY_MEMBERS = "callUserList";
    private static final NERTCVideoCallImpl INSTANCE = new NERTCVideoCallImpl();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<NERTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();
    private final Map<String, Long> memberMap = new HashMap<>();
    private final Runnable timeout = this::onTimeout;
    private Context context;
    private CallKitUIOptions options = new CallKitUIOptions.Builder().build();
    private NERtcCallExtension extension = new NERtcCallExtension();
    private boolean observing, rtcReady;
    private int state = STATE_IDLE;
    private CallParam callParam;
    private ChannelFullInfo channel;
    private InvitedEvent invitation;

    private NERTCVideoCallImpl() {
        extension.attach(null, null, options.rtcSdkOption, this);
    }

    public static NERTCVideoCallImpl get() {
        return INSTANCE;
    }

    public void setup(Context context, CallKitUIOptions options) {
        this.context = context;
        this.options = options;
        extension = options.rtcCallExtension != null ? options.rtcCallExtension : new NERtcCallExtension();
        extension.attach(context, options.rtcAppKey, options.rtcSdkOption, this);
        if (!observing) {
            observing = true;
            NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(signalling, true);
        }
        if (options.getGlobalInitScope()) prepareRtc();
    }

    public void addDelegate(NERTCCallingDelegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) delegates.add(delegate);
    }

    public void removeDelegate(NERTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    /** The call this process is in, or last was in. */
    public CallParam getCallParam() {
        return callParam;
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    public void prepareRtc() {
        if (rtcReady) return;
        rtcReady = true;
        extension.setUpEngine();
    }

    private void releaseRtc() {
        if (!rtcReady || options.getGlobalInitScope()) return;
        rtcReady = false;
        extension.release();
    }

    public NERtcCallback rtcCallback() {
        return rtcCallback;
    }

    public void notifySdkInitFailed() {
        if (context != null) Toast.makeText(context, "音视频初始化失败", Toast.LENGTH_SHORT).show();
    }

    public void onError(int code, String msg, boolean needFinish) {
        rtcReady = false;
        if (needFinish) finishCall(END_ERROR, code + " " + msg);
    }

    /** Calls one account; the extra info goes with the invitation. */
    public void call(CallParam param, String extraInfo, JoinChannelCallBack callback) {
        callOut(param, Collections.singletonList(param.getP2pCalledAccId()), extraInfo, callback);
    }

    /** Calls every callee of the param; the invitation lists the members. */
    public void groupCall(CallParam param, JoinChannelCallBack callback) {
        callOut(param, param.getCalledAccIdList(),
                groupInfo(param.getCallerAccId(), param.getCalledAccIdList(), param.getGroupId(), param.getCallExtraInfo()), callback);
    }

    /** Creates a channel, joins it and invites the callees. */
    private void callOut(CallParam param, List<String> callees, String customInfo, JoinChannelCallBack callback) {
        if (!startCalling(param, callback)) return;
        signalling().create(channelType(param.getChannelType()), null, null).setCallback(new Result<ChannelBaseInfo>(callback) {
            @Override
            public void onSuccess(ChannelBaseInfo info) {
                signalling().join(info.getChannelId(), uidOf(selfAccId()), null, false)
                        .setCallback(joined(callback, () -> invite(callees, info.getChannelId(), customInfo)));
            }
        });
    }

    private boolean startCalling(CallParam param, JoinChannelCallBack callback) {
        if (state != STATE_IDLE) {
            callback.onJoinFail("already in a call", -1);
            return false;
        }
        callParam = param;
        state = STATE_CALL_OUT;
        prepareRtc();
        main.postDelayed(timeout, options.timeOutMillisecond);
        return true;
    }

    /** Invites more members into the call's channel; the extra info goes with the invitation. */
    @Override
    public void groupInvite(List<String> invitees, List<String> calledAccIdList, String groupId,
                            String currentAccId, String extraInfo, JoinChannelCallBack callback) {
        if (channel == null) {
            callback.onJoinFail("not in a call", -1);
            return;
        }
        Set<String> members = new LinkedHashSet<>(invitees);
        if (calledAccIdList != null) members.addAll(calledAccIdList);
        invite(invitees, channel.getChannelId(), groupInfo(currentAccId, members, groupId, extraInfo));
        callback.onJoinChannel(channel);
    }

    private void invite(List<String> accIds, String channelId, String customInfo) {
        for (String accId : accIds) {
            signalling().invite(new InviteParamBuilder(channelId, accId, requestId()).customInfo(customInfo));
        }
    }

    /** Accepts the invitation in hand and joins its channel, where the inviter already is. */
    public void accept(JoinChannelCallBack callback) {
        InvitedEvent event = invitation;
        if (state != STATE_INVITED || event == null) {
            callback.onJoinFail("no invitation", -1);
            return;
        }
        prepareRtc();
        signalling().acceptInviteAndJoin(inviteParam(event), uidOf(selfAccId()))
                .setCallback(joined(callback, () -> enter(event.getFromAccountId(), uidOf(event.getFromAccountId()))));
    }

    public void reject(RequestCallback<Void> callback) {
        if (invitation != null) signalling().rejectInvite(inviteParam(invitation)).setCallback(callback);
        finishCall(END_REJECTED, "rejected");
    }

    /**
     * Reports success at once and only resets this side, with no cancellation sent over
     * signalling, so a callee's invitation stays open until the callee's own time-out fires; the
     * real kit cancels each invitation it sent.
     */
    public void cancel(RequestCallback<Void> callback) {
        if (callback != null) callback.onSuccess(null);
        finishCall(END_CANCELED, "canceled");
    }

    /** Leaves the call from this side; the screen closes itself, so no finish event follows. */
    public void hangup(RequestCallback<Void> callback) {
        end();
        if (callback != null) callback.onSuccess(null);
    }

    @Override
    public void setupLocalView(NERtcVideoView view) {
        NERtcEx.getInstance().setupLocalVideoCanvas(view);
    }

    @Override
    public void setupRemoteView(NERtcVideoView view, String accId) {
        Long uid = memberMap.get(accId);
        NERtcEx.getInstance().setupRemoteVideoCanvas(view, uid != null ? uid : uidOf(accId));
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        NERtcEx.getInstance().enableLocalVideo(enable);
    }

    private RequestCallback<ChannelFullInfo> joined(JoinChannelCallBack callback, Runnable then) {
        return new Result<ChannelFullInfo>(callback) {
            @Override
            public void onSuccess(ChannelFullInfo info) {
                if (state == STATE_IDLE) return;
                channel = info;
                for (MemberInfo member : info.getMembers()) {
                    if (!isSelf(member.getAccountId())) updateMemberMap(member);
                }
                NERtcEx.getInstance().joinChannel(null, info.getChannelName(), uidOf(selfAccId()));
                callback.onJoinChannel(info);
                if (then != null) then.run();
            }
        };
    }

    private abstract class Result<T> implements RequestCallback<T> {
        private final JoinChannelCallBack callback;

        Result(JoinChannelCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(int code) {
            fail("signalling failed", code);
        }

        @Override
        public void onException(Throwable exception) {
            fail(String.valueOf(exception), -1);
        }

        private void fail(String msg, int code) {
            callback.onJoinFail(msg, code);
            finishCall(END_ERROR, msg);
        }
    }

    /** Registers a member's RTC uid by account; the app also calls it for members it queried. */
    private void updateMemberMap(MemberInfo member) {
        memberMap.put(member.getAccountId(), member.getUid());
    }

    private String accIdOf(long uid) {
        for (Map.Entry<String, Long> e : memberMap.entrySet()) if (e.getValue() == uid) return e.getKey();
        return null;
    }

    private void enter(String accId, long uid) {
        if (isSelf(accId)) return;
        memberMap.put(accId, uid);
        if (state != STATE_IDLE) state = STATE_DIALOG;
        main.removeCallbacks(timeout);
        for (NERTCCallingDelegate d : delegates) d.onUserEnter(accId);
    }

    private void onTimeout() {
        if (state != STATE_CALL_OUT && state != STATE_INVITED) return;
        for (NERTCCallingDelegate d : delegates) d.timeOut();
        finishCall(END_TIMEOUT, "timeout");
    }

    private void finishCall(int code, String msg) {
        if (state == STATE_IDLE) return;
        end();
        for (NERTCCallingDelegate d : delegates) d.onCallFinished(code, msg);
    }

    /** Leaves whatever RTC channel this side is in, also one the screen joined by itself. */
    private void end() {
        state = STATE_IDLE;
        main.removeCallbacks(timeout);
        NERtcEx.getInstance().leaveChannel();
        releaseRtc();
        channel = null;
        invitation = null;
        memberMap.clear();
    }

    private final Observer<ChannelCommonEvent> signalling = event -> {
        String from = event.getFromAccountId();
        switch (event.getEventType()) {
            case INVITE:
                if (state == STATE_IDLE) invited((InvitedEvent) event);
                break;
            case CANCEL_INVITE:
                if (state == STATE_INVITED && isCurrent(event)) {
                    for (NERTCCallingDelegate d : delegates) d.onCancelByUserId(from);
                    finishCall(END_CANCELED, "canceled by " + from);
                }
                break;
            case REJECT:
                if (state != STATE_IDLE && isCurrent(event)) {
                    for (NERTCCallingDelegate d : delegates) d.onRejectByUserId(from);
                    if (!isGroup()) finishCall(END_REJECTED, "rejected by " + from);
                }
                break;
            case JOIN:
                MemberInfo member = ((UserJoinEvent) event).getMemberInfo();
                if (!isSelf(member.getAccountId())) updateMemberMap(member);
                break;
            case CLOSE:
                if (isCurrent(event)) finishCall(END_CLOSED, "channel closed");
                break;
            default:
                break;
        }
    };

    private void invited(InvitedEvent event) {
        invitation = event;
        state = STATE_INVITED;
        // A group invitation's custom info lists the members; any other custom info is the extra.
        List<String> members = null;
        String groupId = null;
        String extra = event.getCustomInfo();
        try {
            JSONObject info = new JSONObject(extra != null ? extra : "");
            JSONArray list = info.getJSONArray(KEY_MEMBERS);
            members = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) members.add(list.getString(i));
            groupId = info.optString("groupId", null);
            extra = info.optString("ext", null);
        } catch (JSONException e) {
            members = null;
        }
        int type = typeValue(event.getChannelBaseInfo().getType());
        String self = selfAccId();
        callParam = members == null
                ? new CallParam(true, type, event.getFromAccountId(), self, null, null, extra, self)
                : new CallParam(true, type, event.getFromAccountId(), null, new ArrayList<>(members), groupId, extra, self);
        main.postDelayed(timeout, options.timeOutMillisecond);
        if (context != null) {
            CallKitUI.start(context, members == null ? options.p2pVideoActivity : options.groupActivity, callParam);
        }
    }

    private boolean isCurrent(ChannelCommonEvent event) {
        String id = event.getChannelBaseInfo() == null ? null : event.getChannelBaseInfo().getChannelId();
        String current = channel != null ? channel.getChannelId()
                : invitation != null ? invitation.getChannelBaseInfo().getChannelId() : null;
        return id != null && id.equals(current);
    }

    private boolean isGroup() {
        return callParam != null && callParam.getP2pCalledAccId() == null;
    }

    private boolean isSelf(String accId) {
        return accId == null || accId.equals(selfAccId());
    }

    private String selfAccId() {
        if (callParam != null && callParam.getCurrentAccId() != null) return callParam.getCurrentAccId();
        return options.currentUserAccId != null ? options.currentUserAccId : NIMClient.getAccount();
    }

    private static String groupInfo(String caller, Collection<String> called, String groupId, String extra) {
        try {
            JSONArray members = new JSONArray().put(caller);
            for (String accId : called) if (!TextUtils.equals(accId, caller)) members.put(accId);
            return new JSONObject().put(KEY_MEMBERS, members).put("groupId", groupId).put("ext", extra).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InviteParamBuilder inviteParam(InvitedEvent event) {
        return new InviteParamBuilder(event.getChannelBaseInfo().getChannelId(), event.getFromAccountId(), event.getRequestId());
    }

    private static SignallingService signalling() {
        return NIMClient.getService(SignallingService.class);
    }

    private static String requestId() {
        return UUID.randomUUID().toString();
    }

    /** Accounts here are numeric and double as RTC uids; any other account hashes to one. */
    static long uidOf(String accId) {
        try {
            return Long.parseLong(accId);
        } catch (NumberFormatException e) {
            return accId == null ? 0 : accId.hashCode() & 0x7fffffffL;
        }
    }

    private static ChannelType channelType(int value) {
        return value == 1 ? ChannelType.AUDIO : value == 2 ? ChannelType.VIDEO : ChannelType.CUSTOM;
    }

    private static int typeValue(ChannelType type) {
        return type == ChannelType.AUDIO ? 1 : type == ChannelType.VIDEO ? 2 : 3;
    }

    private final NERtcCallback rtcCallback = new NERtcCallback() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
            if (result != 0 || channel == null) return;
            for (NERTCCallingDelegate d : delegates) d.onJoinChannel(selfAccId(), uid, channel.getChannelName(), channelId);
        }

        @Override
        public void onDisconnect(int reason) {
            for (NERTCCallingDelegate d : delegates) d.onDisconnect(reason);
            finishCall(END_DISCONNECTED, "disconnected " + reason);
        }

        @Override
        public void onLeaveChannel(int result) {
        }

        @Override
        public void onUserJoined(long uid) {
            String accId = accIdOf(uid);
            if (accId != null) enter(accId, uid);
        }

        @Override
        public void onUserLeave(long uid, int reason) {
            String accId = accIdOf(uid);
            if (accId == null) return;
            for (NERTCCallingDelegate d : delegates) d.onCallEnd(accId);
            if (state != STATE_IDLE && !isGroup()) finishCall(END_LEFT, accId + " left");
        }

        @Override
        public void onUserAudioStart(long uid) {
        }

        @Override
        public void onUserAudioStop(long uid) {
        }

        @Override
        public void onUserVideoStart(long uid, int maxProfile) {
        }

        @Override
        public void onUserVideoStop(long uid) {
        }

        @Override
        public void onClientRoleChange(int oldRole, int newRole) {
        }
    };
}
