// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.module.config;

public class PLVLiveChannelConfigFiller {
    private static boolean liveStreamingWhenLogin;

    public static void setLiveStreamingWhenLogin(boolean liveStreaming) {
        liveStreamingWhenLogin = liveStreaming;
    }
}
