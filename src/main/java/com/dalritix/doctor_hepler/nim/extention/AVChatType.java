/*
 * Lists the two call kinds, audio and video, as enum constants.
 */
package com.dalritix.doctor_hepler.nim.extention;

public enum AVChatType {
    /**
     * 音频通话
     */
    AUDIO,

    /**
     * 视频通话
     */
    VIDEO;
}
