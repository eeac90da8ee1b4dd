package com.dalritix.doctor_hepler.nim;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Call tones of the video call screens: an incoming call rings and an outgoing one hears the
 * ringback until stop(); a rejected call sounds the busy tone for three seconds. One tone at a time.
 */
public class AVChatSoundPlayer {
    public enum RingerTypeEnum { CONNECTING, RING, PEER_REJECT }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();
    private ToneGenerator toneGenerator;

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        try {
            toneGenerator = new ToneGenerator(type == RingerTypeEnum.RING ? AudioManager.STREAM_RING
                    : AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        } catch (RuntimeException e) {
            // No audio output can be had, so the call goes on without a tone.
            return;
        }
        switch (type) {
            case RING:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
                break;
            case CONNECTING:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
                break;
            default:
                toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
