// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

/** What a call screen hears about its call; every event is optional. */
public interface NERTCCallingDelegate {
    /** A member is in the call. */
    default void onUserEnter(String userId) {
    }

    /** A member left the call. */
    default void onCallEnd(String userId) {
    }

    /** The call is over, for the reason in code and msg. */
    default void onCallFinished(Integer code, String msg) {
    }

    default void onRejectByUserId(String userId) {
    }

    default void onUserBusy(String userId) {
    }

    default void onCancelByUserId(String userId) {
    }

    default void onDisconnect(int reason) {
    }

    /** Nobody answered in time. */
    default void timeOut() {
    }

    default void onCallTypeChange(ChannelType type) {
    }

    default void onVideoMuted(String userId, boolean mute) {
    }

    /** This side joined the RTC channel. */
    default void onJoinChannel(String accId, long uid, String channelName, long rtcChannelId) {
    }

    default void onFirstVideoFrameDecoded(String userId, int width, int height) {
    }
}
