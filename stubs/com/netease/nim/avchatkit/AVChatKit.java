// Stand-in for the NetEase audio/video call kit (avchatkit), written from the app's callers.
package com.netease.nim.avchatkit;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;

/**
 * Places calls through the IM signalling stand-in. There is no call screen or media engine here:
 * the call is a signalling channel the callee is invited to.
 */
public class AVChatKit {
    private static String account;

    public static void setAccount(String acc) {
        account = acc;
    }

    /** callType is AVChatType's value (1 audio, 2 video); source tells where the call was started. */
    public static void outgoingCall(Context context, String callee, String displayName, int callType, int source) {
        ChannelType type = callType == 1 ? ChannelType.AUDIO : ChannelType.VIDEO;
        CallParamBuilder param = new CallParamBuilder(type, callee, account + "_" + System.currentTimeMillis());
        NIMClient.getService(SignallingService.class).call(param);
    }
}
