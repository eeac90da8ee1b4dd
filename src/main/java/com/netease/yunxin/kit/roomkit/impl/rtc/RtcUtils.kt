/*
 * Translates configuration strings into numeric RTC SDK values through fixed lookup tables,
 * falling back to a default for unknown or null keys. It also picks an encoder frame rate from an
 * ordered candidate list.
 */
package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.webrtc.EglBase

internal object RtcUtils {

    private val AUDIO_PROFILES = mapOf(
        "DEFAULT" to 0,
        "STANDARD" to 1,
        "STANDARD_EXTEND" to 2,
        "MIDDLE_QUALITY" to 3,
        "MIDDLE_QUALITY_STEREO" to 4,
        "HIGH_QUALITY" to 5,
        "HIGH_QUALITY_STEREO" to 6
    )

    private val AUDIO_SCENARIOS = mapOf(
        "DEFAULT" to 0,
        "SPEECH" to 1,
        "MUSIC" to 2,
        "CHATROOM" to 3
    )

    private val VIDEO_PROFILES = mapOf(
        "LOW" to 1,
        "STANDARD" to 2,
        "HD720P" to 3,
        "HD1080P" to 4
    )

    private val CHANNEL_PROFILES = mapOf(
        "COMMUNICATION" to 0,
        "LIVE_BROADCASTING" to 1
    )

    // 按帧率从高到低排列，取不超过目标帧率的第一个
    private val FPS_CANDIDATES = listOf(
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_30,
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_24,
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_15,
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_10,
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_7,
        NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT
    )

    /**
     * Negative assignments are ignored, so the level keeps its last non-negative value, which
     * starts at 2.
     */
    internal var logLevel: Int = 2
        set(value) {
            if (value >= 0) field = value
        }

    fun getRtcAudioProfile(profile: String?): Int {
        return AUDIO_PROFILES[profile] ?: 0
    }

    fun getRtcAudioScenario(scenario: String?): Int {
        return AUDIO_SCENARIOS[scenario] ?: 0
    }

    fun getRtcVideoProfile(profile: String?): Int {
        // Unknown names fall back to 2, the same value as "STANDARD", not to the first entry.
        return VIDEO_PROFILES[profile] ?: 2
    }

    fun getRtcVideoFrameRate(fps: Int): NERtcEncodeConfig.NERtcVideoFrameRate {
        // Returns the first candidate, in list order, whose value is at most fps, so the order of
        // FPS_CANDIDATES decides the pick. When nothing matches, FPS_DEFAULT is returned.
        return FPS_CANDIDATES.find { fps >= it.value }
            ?: NERtcEncodeConfig.NERtcVideoFrameRate.FRAME_RATE_FPS_DEFAULT
    }

    fun getRtcChannelProfile(profile: String?): Int {
        return CHANNEL_PROFILES[profile] ?: 0
    }

    fun createEglBase(): EglBase {
        return EglBase.create()
    }

    fun getRtcRole(rtcRole: String?): Int {
        // Only the exact lowercase string "audience" maps to 1; any other value, including null,
        // maps to 0.
        return if ("audience" == rtcRole) {
            1
        } else {
            0
        }
    }

    fun rtcRoleIsValid(rtcRole: String?): Boolean {
        // Only the literal string "NULL" counts as invalid, so an actual null passes as valid.
        return "NULL" != rtcRole
    }
}
