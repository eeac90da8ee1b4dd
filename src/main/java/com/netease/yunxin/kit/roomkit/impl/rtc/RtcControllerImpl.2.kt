package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.video.NERtcVideoConfig
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.IntervalEventCallback
import com.netease.yunxin.kit.roomkit.impl.addCommonParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

import kotlin.Lazy
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RtcControllerImpl(
    private val joinResult: JoinRoomResult,
    // 本端信息
    internal val roomData: RoomData,
    // RTC 相关repository
    internal val retrofitRtcService: RtcRepository,
    private val roomApiReporter: InRoomReporter,
    // Rtc 角色 uid
    internal val rtcUid: String?,
    // Rtc 角色 key
    private val rtcKey: String?,
    // 房间 Uuid
    internal val roomUuid: String,
    private val myself: LocalRoomMemberImpl,
    rtcRepositoryLazy: Lazy<RTCRepository>
) : PreviewControllerImpl(), NERoomRtcController,
    IDestroyable {
    companion object {
        private const val TAG = "RtcControllerImpl"
    }

    private var syncAudioMuteStateJob: Job? = null

    private var syncVideoMuteStateJob: Job? = null

    private var videoEnabled = false

    internal var audioEnabled = false

    private var lastRtcErrorCode = 0

    private val joinRtcChannelMutex = Mutex()

    /**
     * Audio job is awaited before video; a job that was never started (null) is skipped.
     */
    suspend fun waitUntilAudioAndVideoSyncJobsFinished() {
        syncAudioMuteStateJob?.join()
        syncVideoMuteStateJob?.join()
    }

    /**
     * Resolved on first access, so the repository is created only when something first touches it.
     */
    internal val rtcRepository: RTCRepository by rtcRepositoryLazy

    /**
     * Each audio, video or channel setting is applied only when the role supplies it; the RTC role
     * is set even when the role has no params.
     */
    private fun initLocalRtcConfigByMyRole() {
        rtcRepository.also { rTCRepository ->
            roomData.localMember.role.let {
                it.params?.also { params ->
                    params.audio?.also {
                        RoomLog.i(TAG, "use audio params: $it")
                        rTCRepository.setLocalAudioProfile(
                            RtcUtils.getRtcAudioProfile(it.profile),
                            RtcUtils.getRtcAudioScenario(it.scenario)
                        )
                    }
                    params.video?.also {
                        RoomLog.i(TAG, "use video params: $it")
                        rTCRepository.setLocalVideoConfig(
                            NERtcVideoConfig().apply {
                                // Negative sizes are clamped, e.g. width -1 becomes 0, while 640
                                // is kept.
                                width = it.width.coerceAtLeast(0)
                                height = it.height.coerceAtLeast(0)
                                frameRate = RtcUtils.getRtcVideoFrameRate(it.fps)
                                videoCropMode = 1
                            }
                        )
                    }
                    params.channelProfile?.also {
                        RoomLog.i(TAG, "use channel profile: $it")
                        rTCRepository.setChannelProfile(RtcUtils.getRtcChannelProfile(it))
                    }
                }
                it.rtcRole?.also {
                    rTCRepository.setClientRole(RtcUtils.getRtcRole(it))
                }
            }
        }
    }

    /**
     * Both a null and an empty uid or key count as missing, and the role must pass the RTC check
     * too.
     */
    override fun isSupported(): Boolean {
        if (rtcUid.isNullOrEmpty()) {
            return false
        }
        if (rtcKey.isNullOrEmpty()) {
            return false
        }
        if (!RtcUtils.rtcRoleIsValid(myself.role.rtcRole)) {
            return false
        }
        return true
    }

    override fun joinRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "joinRtcChannel")
        val apiEvent = ApiEvent("joinRtcChannel")
        val apiCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        // Checked before launching, so a call made while already in the channel fails at once
        // without touching the mutex.
        if (roomData.localMember.isInRtcChannel) {
            RoomLog.e(TAG, "Failed to joinRtcChannel because you are already in Rtc Channel")
            apiCallback.onResult(
                -1, "Failed to joinRtcChannel because you are already in Rtc Channel"
            )
            return
        }
        launch {
            // Serializes joins so two concurrent calls cannot run the request and success steps
            // interleaved.
            joinRtcChannelMutex.withLock {
                val intervalEvent = IntervalEvent("RoomKit_join_rtc")
                intervalEvent.addCommonParams(joinResult)
                val joinRtcCallback =
                    IntervalEventCallback<Unit>(intervalEvent, apiCallback)
                executeCatching {
                    RtcChannelActions.joinRtcChannelRequest(this@RtcControllerImpl, intervalEvent)
                }.onSuccessWithData {
                    RtcChannelActions.joinRtcChannelSuccess(
                        this@RtcControllerImpl, intervalEvent, joinRtcCallback
                    )
                }.onFailure { _, _ ->
                    RtcChannelActions.joinRtcChannelFailure(joinRtcCallback)
                }
            }
        }
    }

    override fun leaveRtcChannel(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "leaveRtcChannel")
        val apiEvent = ApiEvent("leaveRtcChannel")
        val apiCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        // The server leave runs first; local cleanup happens only on its success.
        launch(apiCallback) {
            retrofitRtcService.leaveRtcChannel(roomUuid).onSuccess {
                RtcChannelActions.leaveRtcChannelSuccess(this@RtcControllerImpl)
            }.onFailure { code, msg ->
                RtcChannelActions.leaveRtcChannelFailure(code, msg)
            }
        }
    }

    /**
     * Local member flags are cleared before the SDK leave, so they read false even when the
     * returned code is nonzero.
     */
    fun leaveLocalRtcChannel(): Int {
        val localMember = roomData.localMember
        localMember.setAudioOn(false)
        localMember.setVideoOn(false)
        localMember.setSharingScreen(false)
        localMember.setInRtcChannelOnClientSide(false)
        localMember.setInRtcChannelOnServerSide(false)
        return rtcRepository.leaveChannel().also {
            RoomLog.i(TAG, "leaveLocalRtcChannel: result=$it")
        }
    }

    override fun setRecordDeviceMute(mute: Boolean): Int {
        RoomLog.api(TAG, "setRecordDeviceMute: mute=$mute")
        val apiEvent = ApiEvent("setRecordDeviceMute").apply {
            addParam("mute", mute)
        }
        // The raw SDK code is reported before handleResult maps it for the caller.
        return rtcRepository.setRecordDeviceMute(mute).also {
            apiEvent.setResult(it)
            roomApiReporter.reportEvent(apiEvent)
        }.let { handleResult(it) }
    }

    internal fun enableLocalAudio() {
        // Only calls the SDK when not yet enabled; the flag turns true only on result 0, so a
        // failed call is retried next time.
        if (!audioEnabled) {
            val result = rtcRepository.enableLocalAudio(true)
            RoomLog.i(TAG, "enableLocalAudio: result=$result")
            audioEnabled = result == 0
            lastRtcErrorCode = result
        }
    }

    internal fun disableLocalAudio() {
        // Cleared before the SDK call and regardless of its result.
        audioEnabled = false
        rtcRepository.enableLocalAudio(false).also {
            lastRtcErrorCode = it
        }
    }

    internal fun enableLocalVideo() {
        // Same retry rule as audio: videoEnabled becomes true only on result 0.
        if (!videoEnabled) {
            val result = rtcRepository.enableLocalVideo(true)
            RoomLog.i(TAG, "enableLocalVideo: result=$result")
            videoEnabled = result == 0
            lastRtcErrorCode = result
        }
    }

    internal fun disableLocalVideo() {
        // Cleared unconditionally, even if disabling fails.
        videoEnabled = false
        rtcRepository.enableLocalVideo(false).also {
            lastRtcErrorCode = it
        }
    }

    override fun muteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "muteMyAudio")
        val apiEvent = ApiEvent("muteMyAudio")
        // Without the flag this overload behaves like enableMediaPub = false; both overloads pass
        // true as the second argument.
        muteMyAudioInner(
            false,
            true,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

    override fun muteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "muteMyAudio: enableMediaPub=$enableMediaPub")
        val apiEvent = ApiEvent("muteMyAudio").apply {
            addParam("enableMediaPub", enableMediaPub)
        }
        muteMyAudioInner(
            enableMediaPub,
            true,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

}
