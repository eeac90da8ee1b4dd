// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.base;

import android.content.Context;

/** Call tones. There is no sound device here, so no tone is played. */
public class AVChatSoundPlayer {
    public enum RingerTypeEnum { CONNECTING, NO_RESPONSE, PEER_BUSY, PEER_REJECT, RING }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public void play(Context context, RingerTypeEnum type) {
    }

    public void stop(Context context) {
    }

    public void stop(RingerTypeEnum type, Context context) {
    }
}
