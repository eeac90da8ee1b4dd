// Stand-in for the NERtc RTC SDK (com.netease.lava), written from the app's callers.
package com.netease.lava.nertc.sdk;

public class NERtcParameters {
    public static final String KEY_AUDIO_AI_NS_ENABLE = "key_audio_ai_ns_enable";
    public static final String KEY_SERVER_RECORD_AUDIO = "key_server_record_audio";
    public static final String KEY_SERVER_RECORD_VIDEO = "key_server_record_video";
    public static final String KEY_SERVER_RECORD_MODE = "key_server_record_mode";
    public static final String KEY_SERVER_RECORD_SPEAKER = "key_server_record_speaker";

    /** With no media engine behind it, no parameter changes anything. */
    public void set(String key, Object value) {
    }
}
