// Stand-in for the NERtc RTC SDK (com.netease.lava), written from the app's callers.
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;

/**
 * The RTC engine, with no media and no server: it joins and leaves one channel at a time and
 * reports that to its callback on the main thread. With no RTC server, the members of a channel are
 * those of the signalling channel of that name (or id): the members who join or leave it there are
 * reported as joining or leaving here. Capture, playback and rendering are switches with nothing
 * behind them; a canvas is only tagged with the uid of the stream bound to it.
 */
public abstract class NERtc {
    public static final int OK = 0;
    /** Called before init or after release. */
    public static final int ERR_INVALID_STATE = 30005;

    private final Handler main = new Handler(Looper.getMainLooper());
    private NERtcCallback callback;
    private String channelName;
    private long uid;
    private boolean speakerphoneOn;
    private final Observer<ChannelCommonEvent> members = this::onSignalling;

    public static NERtc getInstance() {
        return NERtcEx.getInstance();
    }

    public void setParameters(NERtcParameters parameters) {
    }

    public void setLocalVideoConfig(NERtcVideoConfig config) {
    }

    public void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) throws Exception {
        if (callback == null) throw new IllegalArgumentException("callback is null");
        this.callback = callback;
    }

    public void release() {
        watch(false);
        channelName = null;
        callback = null;
    }

    public int joinChannel(String token, String channelName, long uid) {
        if (callback == null || this.channelName != null) return ERR_INVALID_STATE;
        this.channelName = channelName;
        this.uid = uid != 0 ? uid : (System.nanoTime() & Long.MAX_VALUE);
        long channelId = channelName.hashCode() & 0x7fffffffL;
        long joinedUid = this.uid;
        NERtcCallback cb = callback;
        main.post(() -> cb.onJoinChannel(OK, channelId, 0, joinedUid));
        watch(true);
        return OK;
    }

    public int leaveChannel() {
        if (callback == null || channelName == null) return ERR_INVALID_STATE;
        watch(false);
        channelName = null;
        NERtcCallback cb = callback;
        main.post(() -> cb.onLeaveChannel(OK));
        return OK;
    }

    private void watch(boolean on) {
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(members, on);
    }

    private void onSignalling(ChannelCommonEvent event) {
        ChannelBaseInfo info = event.getChannelBaseInfo();
        NERtcCallback cb = callback;
        if (cb == null || channelName == null || info == null
                || !(channelName.equals(info.getChannelName()) || channelName.equals(info.getChannelId()))) return;
        if (event instanceof UserJoinEvent) {
            long member = ((UserJoinEvent) event).getMemberInfo().getUid();
            if (member == uid) return;
            cb.onUserJoined(member);
            cb.onUserJoined(member, new NERtcUserJoinExtraInfo());
        } else if (event instanceof UserLeaveEvent) {
            long member = ((UserLeaveEvent) event).getMemberInfo().getUid();
            if (member == uid) return;
            cb.onUserLeave(member, 0);
            cb.onUserLeave(member, 0, new NERtcUserLeaveExtraInfo());
        }
    }

    public int enableLocalAudio(boolean enable) {
        return OK;
    }

    public int enableLocalVideo(boolean enable) {
        return OK;
    }

    public int muteLocalAudioStream(boolean mute) {
        return OK;
    }

    public int muteLocalVideoStream(boolean mute) {
        return OK;
    }

    public int setupLocalVideoCanvas(NERtcVideoView view) {
        if (view != null) view.setTag(NERtcVideoView.TAG_STREAM_UID, uid);
        return OK;
    }

    public int setupRemoteVideoCanvas(NERtcVideoView view, long uid) {
        if (view != null) view.setTag(NERtcVideoView.TAG_STREAM_UID, uid);
        return OK;
    }

    public int subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType type, boolean subscribe) {
        return OK;
    }

    public int subscribeRemoteAudioStream(long uid, boolean subscribe) {
        return OK;
    }

    public int switchCamera() {
        return OK;
    }

    public int startVideoPreview() {
        if (callback == null) return ERR_INVALID_STATE;
        return OK;
    }

    public int stopVideoPreview() {
        return OK;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return OK;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return OK;
    }

    public int setSpeakerphoneOn(boolean enable) {
        speakerphoneOn = enable;
        return OK;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }
}
