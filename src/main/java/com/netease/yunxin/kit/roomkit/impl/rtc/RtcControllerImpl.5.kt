package com.netease.yunxin.kit.roomkit.impl.rtc

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.nertc.sdk.video.NERtcEncodeConfig
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.setResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter

internal class RtcControllerImpl :
    PreviewControllerImpl(), NERoomRtcController, IDestroyable {

    private lateinit var roomData: RoomData
    private lateinit var myself: LocalRoomMemberImpl
    private lateinit var retrofitRoomService: RoomRepository
    private lateinit var userUuid: String
    private lateinit var roomUuid: String

    private val agentUser: String?
    private val roomApiReporter: InRoomReporter
    private var audioEnabled = false

    /**
     * When agentUser is set, the stream is opened on the server for that user instead of the local
     * one. This path skips the RTC-channel check, the ApiEvent report and local video enabling,
     * and sends action sequence 0.
     */
    override fun unmuteMyVideo(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyVideo")
        if (agentUser != null) {
            launch(callback) {
                retrofitRoomService.updateMemberStream(
                    roomUuid = roomUuid,
                    userUuid = agentUser,
                    rtcType = "video",
                    params = mapOf(
                        "value" to 1
                    ),
                    actionSquence = 0
                ).apply {
                    RoomLog.i("RtcControllerImpl", "unmuteVideoAsAgent: result=${this.toShortString()}")
                }
            }
            return
        }
        val apiEvent = ApiEvent(name = "unmuteMyVideo")
        launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
            // Throws before any server call, so no stream state changes while this member is
            // outside the RTC channel.
            checkInRtcChannelOrThrow()

            val event = newMuteAVEvent("video", false)

            // send api request
            event.beginStep("server_mute")
            val result = retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
                params = mapOf(
                    "value" to 1
                ),
                actionSquence = getNextVideoActionSequence()
            )
            event.currentStep()?.setResult(result)
            RoomLog.i("RtcControllerImpl", "unmuteMyVideo: ${result.toShortString()}")

            // Local video starts only after the server accepts the unmute. A server failure leaves
            // local capture untouched.
            result.onSuccess {
                event.beginStep("enable_local_video")
                enableLocalVideo()
            }
                .apply {
                    RoomReporter.reportEvent(event)
                }
        }
    }

    /**
     * The userUuid parameter shadows the field, so this acts on the given member, not on the local
     * user.
     */
    override fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "muteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.deleteMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
            ).apply {
                RoomLog.i("RtcControllerImpl", "muteMemberVideo: user=$userUuid, result=${this.toShortString()}")
            }
        }
    }

    override fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMemberVideo: user=$userUuid")
        launch(callback) {
            retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "video",
                params = mapOf(
                    "value" to 1
                )
            ).apply {
                RoomLog.i("RtcControllerImpl", "unmuteMemberVideo: user=$userUuid, result=${this.toShortString()}")
            }
        }
    }

    override fun pauseLocalVideoCapture(): Int {
        RoomLog.api("RtcControllerImpl", "pauseLocalVideoCapture")
        val apiEvent = ApiEvent(name = "pauseLocalVideoCapture")
        // This only mutes the local RTC stream. No server request is made, so the member's stream
        // state on the server is unchanged.
        return rtcRepository.muteLocalVideoStream(true).apply {
            apiEvent.setResult(this)
            roomApiReporter.reportEvent(apiEvent)
        }.handleResult()
    }

    override fun resumeLocalVideoCapture(): Int {
        RoomLog.api("RtcControllerImpl", "resumeLocalVideoCapture")
        val apiEvent = ApiEvent(name = "resumeLocalVideoCapture")
        return rtcRepository.muteLocalVideoStream(false).apply {
            apiEvent.setResult(this)
            roomApiReporter.reportEvent(apiEvent)
        }.handleResult()
    }

    override fun enableLoopbackRecording(
        enable: Boolean,
        mediaProjectionResultIntent: Intent?,
        mediaProjectionCallback: MediaProjection.Callback?
    ): Int {
        RoomLog.api("RtcControllerImpl", "enableLoopbackRecording: enable=$enable")
        val apiEvent = ApiEvent(name = "enableLoopbackRecording").apply {
            addParam("enable", enable)
        }
        if (enable) {
            // enableLocalAudio is expected to update audioEnabled. If it stays false, return -1
            // before touching loopback recording.
            enableLocalAudio()
            if (!audioEnabled) {
                RoomLog.i("RtcControllerImpl", "enable local audio failed for loopback recording")
                apiEvent.setResult(-1)
                roomApiReporter.reportEvent(apiEvent)
                return -1
            }
        }
        val result = rtcRepository.enableLoopbackRecording(
            enable,
            mediaProjectionResultIntent,
            mediaProjectionCallback
        ).handleResult().apply {
            RoomLog.i(
                "RtcControllerImpl",
                "enableLoopbackRecording: enable=$enable, result=$this"
            )
            // Audio publishing for the share follows the loopback state only when the SDK returns
            // 0. On failure the previous publish setting stays.
            if (this == 0) {
                setEnableAudioPubForAudioShare(enable)
            }
        }
        apiEvent.setResult(result)
        roomApiReporter.reportEvent(apiEvent)
        return result
    }

    internal fun adjustLoopBackRecordingSignalVolume(volume: Int): Int {
        RoomLog.i("RtcControllerImpl", "adjustLoopBackRecordingSignalVolume: volume=$volume")
        return rtcRepository.adjustLoopBackRecordingSignalVolume(volume).handleResult()
    }

    internal fun syncLocalAudioMuteState() {
        RoomLog.i("RtcControllerImpl", "syncLocalAudioMuteState")
        if (roomData.localMember.isAudioOn()) {
            enableLocalAudio()
            this.setEnableAudioPubForMicrophone(true)
            restoreRecordingSignalVolume()
        } else {
            setEnableAudioPubForMicrophone(false)
            rtcRepository.adjustRecordingSignalVolume(0)
        }
    }

    internal fun syncLocalVideoMuteState() {
        RoomLog.i("RtcControllerImpl", "syncLocalVideoMuteState")
        if (roomData.localMember.isVideoOn()) {
            enableLocalVideo()
        } else {
            disableLocalVideo()
        }
    }

    override fun startScreenShare(
        screenShareResultData: Intent,
        mediaProjectionCallback: MediaProjection.Callback,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api("RtcControllerImpl", "startLocalScreenShare")
        launch {
            val apiEvent = ApiEvent(name = "startScreenShare")
            val finishCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
            // Only the client-side channel state is checked here. Leaving early skips the server
            // request entirely.
            if (!myself.isInRtcChannelOnClientSide()) {
                with(CallbackExt) {
                    finishCallback.onResult(-1, "Not in rtc channel")
                }
                return@launch
            }
            // start screen sharing
            val config = NERtcScreenConfig()
            // Without screen params for the role, the default NERtcScreenConfig is used as is. The
            // content and degradation preferences are set only when params exist.
            roomData.localMember.role.params?.screen?.let {
                config.videoProfile = RtcUtils.getRtcVideoProfile(it.videoProfile)
                config.frameRate = RtcUtils.getRtcVideoFrameRate(it.fps)
                config.contentPrefer =
                    NERtcScreenConfig.NERtcSubStreamContentPrefer.CONTENT_PREFER_MOTION
                config.degradationPrefer =
                    NERtcEncodeConfig.NERtcDegradationPreference.DEGRADATION_MAINTAIN_QUALITY
            }

            // send api request
            val result = retrofitRoomService.updateMemberStream(
                roomUuid = roomUuid,
                userUuid = userUuid,
                rtcType = "subVideo",
                params = mapOf(
                    "value" to 1
                )
            )
            // Screen capture starts only after the server accepts the subVideo stream. A failing
            // capture code still goes to the callback after that server update.
            result.onSuccess {
                val code = rtcRepository.startScreenCapture(
                    config, screenShareResultData, mediaProjectionCallback
                ).handleResult()
                with(CallbackExt) {
                    finishCallback.onResult(code, null)
                }
            }.onFailure { code, msg ->
                with(CallbackExt) {
                    finishCallback.onResult(code, msg)
                }
            }
        }
    }
}
