package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.NERtcMediaRelayParam
import com.netease.lava.nertc.sdk.audio.NERtcAudioStreamType
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioEffectOption
import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.RoomContextImpl
import com.netease.yunxin.kit.roomkit.impl.model.PermissionStreams
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

private const val TAG = "RtcControllerImpl"

internal class RtcControllerImpl(
  private val templateResult: RoomTemplateResult,
  val roomData: RoomData,
  private val roomApiReporter: InRoomReporter,
  val rtcUid: String,
  val roomUuid: String
) : PreviewControllerImpl(), NERoomRtcController, IDestroyable {

  override fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
    RoomLog.api(TAG, "subscribeRemoteVideoStream: userUuid=$userUuid, streamType=$streamType")
    val apiEvent = ApiEvent("subscribeRemoteVideoStream")
    apiEvent.addParam("userUuid", userUuid)
    apiEvent.addParam("streamType", streamType)
    // Returns -1 without reporting an event when the member is not in the room, has no RTC uid, or
    // the uid does not parse as a Long. Only a real repository call produces a reported result.
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteVideoStream(uid, streamType, true)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  override fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int {
    RoomLog.api(TAG, "unsubscribeRemoteVideoStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("unsubscribeRemoteVideoStream")
    apiEvent.addParam("userUuid", userUuid)
    apiEvent.addParam("streamType", streamType)
    // Same lookup and -1 fallback as subscribeRemoteVideoStream; the repository call differs only
    // by passing false.
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteVideoStream(uid, streamType, false)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  override fun subscribeRemoteAudioStream(userUuid: String): Int {
    RoomLog.api(TAG, "subscribeRemoteAudioStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("subscribeRemoteAudioStream")
    apiEvent.addParam("userUuid", userUuid)
    // Same lookup and -1 fallback as the video variants. A member missing from uid2members cannot
    // be subscribed.
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteAudioStream(uid, true)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  override fun unsubscribeRemoteAudioStream(userUuid: String): Int {
    RoomLog.api(TAG, "unsubscribeRemoteAudioStream: userUuid=$userUuid")
    val apiEvent = ApiEvent("unsubscribeRemoteAudioStream")
    apiEvent.addParam("userUuid", userUuid)
    val member = roomData.uid2members[userUuid]
    if (member != null) {
      val memberRtcUid = member.rtcUid
      if (memberRtcUid != null) {
        val uid = memberRtcUid.toLongOrNull()
        if (uid != null) {
          val result = rtcRepository.subscribeRemoteAudioStream(uid, false)
          apiEvent.setResult(result)
          roomApiReporter.reportEvent(apiEvent)
          return handleResult(result)
        }
      }
    }
    return -1
  }

  /**
   * 获取正在共享屏幕的参会者id
   */
  override fun getScreenSharingUserUuid(): String? {
    // Returns null when no room context exists for roomUuid or when it is not a RoomContextImpl.
    return (NERoomKit.getInstance().getService(NERoomService::class.java)
      .getRoomContext(roomUuid) as? RoomContextImpl)?.getScreenSharingUserUuid()
  }

  // 当前用户角色变更
  fun onMemberRoleChanged(member: NERoomMember) {
    // Only a role change of the local member is handled, because only its own audio, video and
    // screen share can be stopped from here. Changes for other members are ignored.
    if (member.uuid == roomData.localMember.uuid) {
      if (isSupported()) {
        val roleName = member.role.name
        RoomLog.i(TAG, "handleStreamsPermission roleName:$roleName")
        val streams = this.templateResult.permissions.member.streams
        // A stream is turned off only when the template restricts it, the new role is not listed,
        // and the stream is currently on. Failures are only logged, so the role change goes on
        // even if a mute fails.
        if (needCheckAudioPermission(streams) && !hasAudioPermission(streams, roleName)) {
          if (member.isAudioOn) {
            muteMyAudio { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission muteMyAudio code:$code,message:$message")
            }
          }
        }
        if (needCheckVideoPermission(streams) && !hasVideoPermission(streams, roleName)) {
          if (member.isVideoOn) {
            muteMyVideo { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission muteMyVideo code:$code,message:$message")
            }
          }
        }
        if (needCheckSubVideoPermission(streams) && !hasSubVideoPermission(streams, roleName)) {
          if (member.isSharingScreen) {
            stopScreenShare { code, message, _ ->
              RoomLog.i(TAG, "handleStreamsPermission stopScreenShare code:$code,message:$message")
            }
          }
        }
        // Runs right after the mute and stop requests are issued, not after their callbacks report
        // back.
        initLocalRtcConfigByMyRole()
      }
    }
  }

  private fun hasAudioPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.audio.roles, role)
  }

  private fun hasVideoPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.video?.roles, role)
  }

  private fun hasSubVideoPermission(streams: PermissionStreams, role: String): Boolean {
    return hasPermission(streams.subVideo?.roles, role)
  }

  private fun needCheckAudioPermission(streams: PermissionStreams): Boolean {
    return !streams.audio.roles.isNullOrEmpty()
  }

  private fun needCheckVideoPermission(streams: PermissionStreams): Boolean {
    // Video and sub-video entries may be absent. A missing stream or an empty role list both mean
    // the stream is not restricted.
    return !streams.video?.roles.isNullOrEmpty()
  }

  private fun needCheckSubVideoPermission(streams: PermissionStreams): Boolean {
    return !streams.subVideo?.roles.isNullOrEmpty()
  }

  private fun hasPermission(roles: List<String>?, role: String): Boolean {
    // A null or empty list grants nothing here. Callers first use the needCheck helpers, which
    // treat such a list as unrestricted and skip the check, so this branch does not mute anyone in
    // practice.
    if (roles.isNullOrEmpty()) {
      return false
    }
    for (targetRole in roles) {
      // A role is granted when the list names it exactly or with a ".self" suffix, so for role
      // "host" both "host" and "host.self" match. Prefixes or other suffixes never match.
      if (targetRole == role || targetRole == "${role}.self") {
        return true
      }
    }
    return false
  }

  fun ChannelMediaRelayConfiguration(
    rtcToken: String,
    roomUuid: String,
    rtcUid: Long
  ): NERtcMediaRelayParam.ChannelMediaRelayConfiguration {
    // The destination is keyed by roomUuid and its channel name is that same roomUuid. The
    // parameters shadow the class's roomUuid and rtcUid, so the arguments are used, not the
    // properties.
    return NERtcMediaRelayParam().ChannelMediaRelayConfiguration().apply {
      setDestChannelInfo(
        roomUuid,
        NERtcMediaRelayParam().ChannelMediaRelayInfo(rtcToken, roomUuid, rtcUid)
      )
    }
  }

  override fun setSpeakerphoneOn(on: Boolean): Int {
    RoomLog.api(TAG, "setSpeakerphoneOn: on=$on")
    val apiEvent = ApiEvent("setSpeakerphoneOn")
    apiEvent.addParam("enable", on)
    val ret = rtcRepository.setSpeakerphoneOn(on)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  override fun isSpeakerphoneOn(): Boolean {
    // When not supported, false is returned without calling the repository.
    return isSupported() && rtcRepository.isSpeakerphoneOn()
  }

  override fun stopAudioDump(): Int {
    return handleResult(rtcRepository.stopAudioDump())
  }

  override fun startAudioDump(type: NEAudioDumpType): Int {
    // Maps the enum to the integer dump type the repository takes: PCM 0, ALL 1, WAV 2. These
    // values are fixed here, so reordering the enum does not change them.
    val dumpType = when (type) {
      NEAudioDumpType.PCM -> {
        0
      }
      NEAudioDumpType.ALL -> {
        1
      }
      NEAudioDumpType.WAV -> {
        2
      }
    }
    return handleResult(rtcRepository.startAudioDump(dumpType))
  }

  override fun enableAudioVolumeIndication(enable: Boolean, interval: Int): Int {
    RoomLog.api(TAG, "enableAudioVolumeIndication: enable=$enable, interval=$interval")
    // Delegates with VAD off. The overload logs again, so this call writes two log lines.
    return enableAudioVolumeIndication(enable, interval, false)
  }

  override fun enableAudioVolumeIndication(
    enable: Boolean,
    interval: Int,
    enableVad: Boolean
  ): Int {
    RoomLog.api(
      TAG,
      "enableAudioVolumeIndication: enable=$enable, interval=$interval, enableVad=$enableVad"
    )
    val apiEvent = ApiEvent("enableAudioVolumeIndication")
    apiEvent.addParam("enable", enable)
    apiEvent.addParam("interval", interval)
    apiEvent.addParam("enableVad", enableVad)
    val ret = rtcRepository.enableAudioVolumeIndication(enable, interval, enableVad)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 开启耳返功能
   */
  override fun enableEarBack(volume: Int): Int {
    RoomLog.api(TAG, "enableEarBack: volume=$volume")
    val apiEvent = ApiEvent("enableEarBack")
    apiEvent.addParam("volume", volume)
    val ret = rtcRepository.enableEarBack(true, volume)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 关闭耳返功能
   */
  override fun disableEarBack(): Int {
    RoomLog.api(TAG, "disableEarBack")
    val apiEvent = ApiEvent("disableEarBack")
    // Disabling reuses the enable call with false. The caller gives no volume here, so 0 is
    // passed.
    val ret = rtcRepository.enableEarBack(false, 0)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 开始混音
   */
  override fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int {
    RoomLog.api(TAG, "startAudioMixing: option=$option")
    val apiEvent = ApiEvent("startAudioMixing")
    apiEvent.addParam("options", option)
    val rtcOptions = NERtcCreateAudioMixingOption().apply {
      path = option.path
      loopCount = option.loopCount
      sendEnabled = option.sendEnabled
      sendVolume = option.sendVolume
      playbackEnabled = option.playbackEnabled
      playbackVolume = option.playbackVolume
      startTimeStamp = option.startTimeStamp
      // Only the Sub type selects the sub audio stream. Any other value falls back to the main
      // stream.
      sendWithAudioType = when (option.sendWithAudioType) {
        NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub -> {
          NERtcAudioStreamType.kNERtcAudioStreamTypeSub
        }
        else -> {
          NERtcAudioStreamType.kNERtcAudioStreamTypeMain
        }
      }
    }
    val ret = rtcRepository.startAudioMixing(rtcOptions)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 暂停混音
   */
  override fun pauseAudioMixing(): Int {
    RoomLog.api(TAG, "pauseAudioMixing")
    val apiEvent = ApiEvent("pauseAudioMixing")
    val ret = rtcRepository.pauseAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 恢复混音
   */
  override fun resumeAudioMixing(): Int {
    RoomLog.api(TAG, "resumeAudioMixing")
    val apiEvent = ApiEvent("resumeAudioMixing")
    val ret = rtcRepository.resumeAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * The position comes back as the repository returns it, without going through handleResult.
   */
  override fun getAudioMixingCurrentPosition(): Long {
    RoomLog.api(TAG, "getAudioMixingCurrentPosition")
    return rtcRepository.getAudioMixingCurrentPosition()
  }

  /**
   * 播放音效
   */
  override fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int {
    RoomLog.api(TAG, "playEffect: effectId=$effectId, option=$option")
    val apiEvent = ApiEvent("playEffect")
    apiEvent.addParam("effectId", effectId)
    apiEvent.addParam("options", option)
    val rtcOption = NERtcCreateAudioEffectOption().apply {
        path = option.path
        loopCount = option.loopCount
        sendEnabled = option.sendEnabled
        sendVolume = option.sendVolume
        playbackEnabled = option.playbackEnabled
        playbackVolume = option.playbackVolume
        startTimestamp = option.startTimestamp
        progressInterval = option.progressInterval
        // Same stream type mapping as startAudioMixing; anything but Sub sends on the main stream.
        sendWithAudioType = when (option.sendWithAudioType) {
          NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub -> {
            NERtcAudioStreamType.kNERtcAudioStreamTypeSub
          }
          else -> {
            NERtcAudioStreamType.kNERtcAudioStreamTypeMain
          }
        }
      }
    val ret = rtcRepository.playEffect(effectId, rtcOption)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  override fun getEffectCurrentPositionWithId(effectId: Int): Long {
    RoomLog.api(TAG, "getEffectCurrentPositionWithId: effectId=$effectId")
    return rtcRepository.getEffectCurrentPositionWithId(effectId)
  }

  override fun getEffectDurationWithId(effectId: Int): Long {
    RoomLog.api(TAG, "getEffectDurationWithId: effectId=$effectId")
    return rtcRepository.getEffectDurationWithId(effectId)
  }

  override fun setEffectPositionWithId(effectId: Int, pos: Long): Int {
    RoomLog.api(TAG, "setEffectPositionWithId: effectId=$effectId, pos=$pos")
    return handleResult(rtcRepository.setEffectPositionWithId(effectId, pos))
  }

  /**
   * 停止混音
   */
  override fun stopAudioMixing(): Int {
    RoomLog.api(TAG, "stopAudioMixing")
    val apiEvent = ApiEvent("stopAudioMixing")
    val ret = rtcRepository.stopAudioMixing()
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 停止播放音效
   */
  override fun stopEffect(effectId: Int): Int {
    RoomLog.api(TAG, "stopEffect: effectId=$effectId")
    val apiEvent = ApiEvent("stopEffect")
    apiEvent.addParam("effectId", effectId)
    val ret = rtcRepository.stopEffect(effectId)
    apiEvent.setResult(ret)
    roomApiReporter.reportEvent(apiEvent)
    return handleResult(ret)
  }

  /**
   * 设置混音的发送音量
   */
  override fun setAudioMixingSendVolume(volume: Int): Int {
    RoomLog.api(TAG, "setAudioMixingSendVolume: volume=$volume")
    return handleResult(rtcRepository.setAudioMixingSendVolume(volume))
  }
}
