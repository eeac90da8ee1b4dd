package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.Job

/**
 * When agentUser is non-null, audio reconnect and video mute act only on that user's server-side
 * member state and never touch the local RTC engine.
 */
class RtcControllerImpl(
  val roomData: RoomData,
  val retrofitRoomService: RoomRepository,
  private val roomApiReporter: InRoomReporter,
  val roomUuid: String,
  private val agentUser: String?,
) : PreviewControllerImpl(), NERoomRtcController, IDestroyable {

  private var lastRtcErrorCode: Int = 0
  private var syncAudioConnectStateJob: Job? = null
  private var syncVideoMuteStateJob: Job? = null

  /**
   * 是否开启麦克风采集音频上行
   */
  var enableAudioPubForMicrophone by ObservableState(true)

  /**
   * 是否开启音频文件播放音频上行
   */
  private var enableAudioPubForAudioShare by ObservableState(true)

  private fun rtcConnectAudio() {
    // Recording volume is restored only for a member whose audio is on, so a reconnect never
    // starts sending microphone signal for a muted member.
    if (roomData.localMember.isAudioOn) {
      restoreRecordingSignalVolume()
    }
    restorePlaybackSignalVolume()
  }

  /**
   * Audio is "disconnected" by zeroing both volumes rather than leaving the channel, so
   * reconnecting only has to restore the volumes.
   */
  private fun rtcDisconnectAudio() {
    rtcRepository.adjustRecordingSignalVolume(0)
    rtcRepository.adjustPlaybackSignalVolume(0)
  }

  override fun reconnectMyAudio(callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "reconnectMyAudio")
    val apiCallback = ApiEventCallback(roomApiReporter, ApiEvent("reconnectMyAudio"), callback)
    if (agentUser == null) {
      launch {
        checkInRtcChannelOrThrow()
        roomData.localMember.isAudioConnected = true
        rtcConnectAudio()
        // Any earlier sync is cancelled first, so at most one audio-connect update is pending and
        // an older one cannot finish after a newer one starts.
        cancelSyncAudioConnectStateJob()
        syncAudioConnectStateJob =
          launchSyncMuteStateJob("audio connect") {
            retrofitRoomService
              .updateMemberProperty(
                roomUuid,
                roomData.localMember.uuid,
                "audioDisconnected",
                mapOf("value" to 0)
              )
          }
        // The caller is answered once the local state is applied and the sync is launched, without
        // waiting for the server update.
        post { apiCallback.onResult(0, null, Unit) }
      }
    } else {
      launch(apiCallback) {
        retrofitRoomService
          .updateMemberProperty(
            roomUuid,
            agentUser,
            "audioDisconnected",
            mapOf("value" to 0)
          ).also { r ->
            RoomLog.i("RtcControllerImpl", "reconnectAudioAsAgent: result=${r.toShortString()}")
          }
      }
    }
  }

  private fun updateAudioMediaPubState() {
    // Audio publishing stays on while either source needs it: microphone off and audio share on
    // still gives true.
    val enable = enableAudioPubForMicrophone || enableAudioPubForAudioShare
    RoomLog.i("RtcControllerImpl", "updateAudioMediaPubState: $enable")
    lastRtcErrorCode = rtcRepository.enableAudioMediaPub(enable)
  }

  override fun enableMediaPub(mediaType: Int, enable: Boolean): Int {
    RoomLog.api("RtcControllerImpl", "enableMediaPub: $mediaType $enable")
    return handleResult(rtcRepository.enableMediaPub(mediaType, enable))
  }

  override fun enableAudioAINS(enable: Boolean): Int {
    RoomLog.api("RtcControllerImpl", "enableAudioAINS: $enable")
    val event = ApiEvent("enableAudioAINS")
    event.addParam("enable", enable)
    // When unsupported, the repository is never called and -1 is returned, but the event is still
    // reported.
    return if (isSupported()) {
      rtcRepository.enableAudioAINS(enable)
      event.setResult(0)
      roomApiReporter.reportEvent(event)
      0
    } else {
      event.setResult(-1)
      roomApiReporter.reportEvent(event)
      -1
    }
  }

  override fun pauseLocalAudioRecording(): Int {
    RoomLog.api("RtcControllerImpl", "pauseLocalAudioRecording")
    val event = ApiEvent("pauseLocalAudioRecording")
    val result = rtcRepository.muteLocalAudioStream(true)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return handleResult(result)
  }

  override fun resumeLocalAudioRecording(): Int {
    RoomLog.api("RtcControllerImpl", "resumeLocalAudioRecording")
    val event = ApiEvent("resumeLocalAudioRecording")
    val result = rtcRepository.muteLocalAudioStream(false)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return handleResult(result)
  }

  override fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "muteMemberAudio: user=$userUuid")
    launch(callback) {
      retrofitRoomService
        .deleteMemberStream(roomUuid, userUuid, "audio")
        .also { r ->
          RoomLog.i("RtcControllerImpl", "muteMemberAudio: user=$userUuid, result=${r.toShortString()}")
        }
    }
  }

  override fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "unmuteMemberAudio: user=$userUuid")
    launch(callback) {
      retrofitRoomService
        .updateMemberStream(roomUuid, userUuid, "audio", mapOf("value" to 1))
        .also { r ->
          RoomLog.i(
            "RtcControllerImpl",
            "unmuteMemberAudio: user=$userUuid, result=${r.toShortString()}"
          )
        }
    }
  }

  override fun muteMyVideo(callback: NECallback<Unit>?) {
    RoomLog.api("RtcControllerImpl", "muteMyVideo")
    muteMyVideoInner(true, callback)
  }

  /**
   * With sync false, only the local video is turned off and no server stream update is sent.
   */
  private fun muteMyVideoInner(sync: Boolean, callback: NECallback<Unit>?) {
    if (agentUser == null) {
      launch {
        val event = ApiEvent("muteMyVideo")
        val apiCallback = ApiEventCallback(roomApiReporter, event, callback)
        checkInRtcChannelOrThrow()
        roomData.localMember.isVideoOn = false

        val rtcEvent = newMuteAVEvent("video", true)
        rtcEvent.beginStep("rtc_mute")
        disableLocalVideo()
        // Records the RTC result of disabling local video on the rtc_mute step.
        rtcEvent.currentStep()?.setResult(getAndClearRtcError())

        // 先回调上层结果，然后走同步调用
        cancelSyncVideoMuteStateJob()
        if (sync) {
          rtcEvent.beginStep("server_mute")
          // The sequence is taken before the request is launched so its log line can be matched to
          // this mute.
          val sequence = getNextVideoActionSequence()
          syncVideoMuteStateJob = launchSyncMuteStateJob(
            "video mute",
            rtcEvent
          ) {
            retrofitRoomService
              .deleteMemberStream(roomUuid, roomData.localMember.uuid, "video", 0)
              .also { r ->
                RoomLog.i(
                  "RtcControllerImpl",
                  "muteMyVideo: sequence=$sequence, result=${r.toShortString()}"
                )
              }
          }
        }
        post { apiCallback.onResult(0, null, Unit) }
      }
    } else {
      launch(callback) {
        retrofitRoomService
          .deleteMemberStream(
            roomUuid, agentUser, "video", 0
          ).also { r ->
            RoomLog.i("RtcControllerImpl", "muteVideoAsAgent: result=${r.toShortString()}")
          }
      }
    }
  }

  /**
   * With needSyncToRemote false, the local video is muted without updating the member's stream on
   * the server.
   */
  internal fun invokeMuteMyVideoInner(needSyncToRemote: Boolean, callback: NECallback<Unit>?) {
    muteMyVideoInner(needSyncToRemote, callback)
  }
}
