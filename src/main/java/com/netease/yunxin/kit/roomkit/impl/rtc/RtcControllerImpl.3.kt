package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.setResult
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomReporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class RtcControllerImpl(
    internal val roomUuid: String,
    internal val userUuid: String,
    internal val roomData: RoomData,
    internal val retrofitRoomService: RoomRepository,
    private val roomApiReporter: InRoomReporter,
    private val agentUser: String?
) : PreviewControllerImpl(), NERoomRtcController, IDestroyable {

    /**
     * Each job holds the latest pending server sync for its kind; a new request cancels the old
     * one first.
     */
    private var syncAudioMuteStateJob: Job? = null

    private var syncAudioConnectStateJob: Job? = null

    private fun muteMyAudioInner(
        enableMediaPub: Boolean,
        needSyncToRemote: Boolean,
        callback: NECallback<Unit>?
    ) {
        RoomLog.i("RtcControllerImpl", "muteMyAudio: enableMediaPub=$enableMediaPub")
        // Acting as agent: only the agent user's stream on the server is changed
        if (agentUser != null) {
            // Agent requests use sequence 0 and change only the agent user's server stream, never
            // local RTC state.
            launch(callback) {
                val result = retrofitRoomService.deleteMemberStream(
                    roomUuid,
                    agentUser,
                    "audio",
                    0
                )
                RoomLog.i("RtcControllerImpl", "muteAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            // Mute is applied locally first, with capture volume 0 and publishing per
            // enableMediaPub, and the server sync runs in a background job. The callback fires
            // without waiting for that sync.
            launch {
                checkInRtcChannelOrThrow()
                roomData.localMember.audioOn = false
                val event = newMuteAVEvent("audio", true)
                event.beginStep("rtc_mute")
                getRtcRepository().adjustRecordingSignalVolume(0)
                setEnableAudioPubForMicrophone(enableMediaPub)
                event.currentStep()?.setResult(getAndClearRtcError())
                cancelSyncAudioMuteStateJob()
                if (needSyncToRemote) {
                    event.beginStep("server_mute")
                    val audioSequence = getNextAudioActionSequence()
                    // Cancelling first leaves at most one mute sync in flight, so an older request
                    // cannot land after this one; the sequence number also orders actions on the
                    // server.
                    syncAudioMuteStateJob =
                        launchSyncMuteStateJob("audio mute", event) {
                            retrofitRoomService.deleteMemberStream(
                                roomUuid,
                                userUuid,
                                "audio",
                                audioSequence
                            )
                        }
                } else {
                    // Without a server sync, local audio is disabled outright instead.
                    disableLocalAudio()
                }
                post { callback?.setResult(Unit) }
            }
        }
    }

    /**
     * Internal entry point to muteMyAudioInner; the caller chooses whether the server is told.
     */
    internal fun invokeMuteMyAudioInner(
        enableMediaPub: Boolean,
        needSyncToRemote: Boolean,
        callback: NECallback<Unit>?
    ) {
        muteMyAudioInner(enableMediaPub, needSyncToRemote, callback)
    }

    override fun unmuteMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyAudio")
        unmuteMyAudioInner(
            true,
            ApiEventCallback(roomApiReporter, ApiEvent("unmuteMyAudio"), callback)
        )
    }

    override fun unmuteMyAudio(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "unmuteMyAudio: enableMediaPub=$enableMediaPub")
        val apiEvent = ApiEvent("unmuteMyAudio")
        apiEvent.addParam("enableMediaPub", enableMediaPub)
        unmuteMyAudioInner(
            enableMediaPub,
            ApiEventCallback(roomApiReporter, apiEvent, callback)
        )
    }

    private fun unmuteMyAudioInner(enableMediaPub: Boolean, callback: NECallback<Unit>?) {
        RoomLog.i("RtcControllerImpl", "unmuteMyAudio: enableMediaPub=$enableMediaPub")
        if (agentUser != null) {
            // Agent requests use sequence 0 and change only the agent user's server stream, never
            // local RTC state.
            launch(callback) {
                val result = retrofitRoomService.updateMemberStream(
                    roomUuid,
                    agentUser,
                    "audio",
                    mapOf("value" to 1),
                    0
                )
                RoomLog.i("RtcControllerImpl", "unmuteAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            // Unmute is the reverse of mute: the server is asked first, and the microphone reopens
            // only if it accepts.
            launch(callback) {
                checkInRtcChannelOrThrow()
                val event = newMuteAVEvent("audio", false)
                event.beginStep("server_mute")
                val body = mapOf("value" to 1)
                val audioSequence = getNextAudioActionSequence()
                val result = retrofitRoomService.updateMemberStream(
                    roomUuid,
                    userUuid,
                    "audio",
                    body,
                    audioSequence
                )
                event.currentStep()?.setResult(result)

                RoomLog.i("RtcControllerImpl", "unmuteMyAudio: ${result.toShortString()}")
                // audioOn and the capture volume change only on success. A rejected request leaves
                // the local member muted.
                val unmuteResult = result.onSuccess {

                    roomData.localMember.audioOn = true

                    event.beginStep("rtc_unmute")

                    getRtcRepository().adjustRecordingSignalVolume(100)

                    setEnableAudioPubForMicrophone(enableMediaPub)

                    event.currentStep()?.setResult(getAndClearRtcError())
                }
                // The event is reported whether or not the server accepted the unmute.
                RoomReporter.reportEvent(event)
                unmuteResult
            }
        }
    }

    private suspend fun cancelSyncAudioConnectStateJob() {
        // cancelAndJoin waits for the old job to finish, so it cannot overwrite the job set next.
        syncAudioConnectStateJob?.cancelAndJoin()
        syncAudioConnectStateJob = null
    }

    override fun disconnectMyAudio(callback: NECallback<Unit>?) {
        RoomLog.api("RtcControllerImpl", "disconnectMyAudio")
        val apiCallback =
            ApiEventCallback(roomApiReporter, ApiEvent("disconnectMyAudio"), callback)

        if (agentUser != null) {
            // Agent requests change only the agent user's server property, never local RTC state.
            launch(apiCallback) {
                val result = retrofitRoomService.updateMemberProperty(
                    roomUuid,
                    agentUser,
                    "audioDisconnected",
                    mapOf("value" to 1)
                )
                RoomLog.i("RtcControllerImpl", "disconnectAudioAsAgent: result=${result.toShortString()}")
                result
            }
        } else {
            // The local audio path is cut before the server property is set. The callback reports
            // success without waiting for the server.
            launch {
                checkInRtcChannelOrThrow()
                roomData.localMember.audioConnected = false
                rtcDisconnectAudio()

                cancelSyncAudioConnectStateJob()
                syncAudioConnectStateJob = launchSyncMuteStateJob("audio connect") {
                    retrofitRoomService.updateMemberProperty(
                        roomUuid,
                        userUuid,
                        "audioDisconnected",
                        mapOf("value" to 1)
                    )
                }

                post { apiCallback.setResult(Unit) }
            }
        }
    }

}
