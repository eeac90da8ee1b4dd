package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.audio.NERtcAudioFrameRequestFormat
import com.netease.lava.nertc.sdk.audio.NERtcReverbParam
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NERoomRtcAudioFrameObserver
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.model.NERoomReverbParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioFrameRequestFormat
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * RTC controller of a room. Audio, effect, volume and encryption controls are forwarded to the
 * RTC repository.
 */
class RtcControllerImpl(
    private val roomData: RoomData,
    private val retrofitRoomService: RoomRepository
) : PreviewControllerImpl(roomData), NERoomRtcController, IDestroyable {
  private val roomApiReporter = InRoomReporter()
  override fun setAudioMixingPlaybackVolume(volume: Int): Int {
    RoomLog.api(TAG, "setAudioMixingPlaybackVolume: volume=$volume")
    return getRtcRepository().setAudioMixingPlaybackVolume(volume).handleResult()
  }

  override fun setEffectSendVolume(effectId: Int, volume: Int): Int {
    RoomLog.api(TAG, "setEffectSendVolume: effectId=$effectId, volume=$volume")
    return getRtcRepository().setEffectSendVolume(effectId, volume).handleResult()
  }

  override fun getEffectSendVolume(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectSendVolume: effectId=$effectId")
    // Getters return the repository value as is, without handleResult, since the value is the
    // answer rather than a status code.
    return getRtcRepository().getEffectSendVolume(effectId)
  }

  override fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int {
    RoomLog.api(TAG, "setEffectPlaybackVolume: effectId=$effectId, volume=$volume")
    return getRtcRepository().setEffectPlaybackVolume(effectId, volume).handleResult()
  }

  override fun getEffectPlaybackVolume(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectPlaybackVolume: effectId=$effectId")
    return getRtcRepository().getEffectPlaybackVolume(effectId)
  }

  override fun stopAllEffects(): Int {
    RoomLog.api(TAG, "stopAllEffects")
    // Each reported call builds an event, records the raw repository result on it, and reports it
    // before handleResult is applied.
    val event = ApiEvent("stopAllEffects")
    val result = getRtcRepository().stopAllEffects()
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun pauseEffect(effectId: Int): Int {
    RoomLog.api(TAG, "pauseEffect: effectId=$effectId")
    val event = ApiEvent("pauseEffect")
    event.addParam("effectId", effectId)
    val result = getRtcRepository().pauseEffect(effectId)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun resumeEffect(effectId: Int): Int {
    RoomLog.api(TAG, "resumeEffect: effectId=$effectId")
    val event = ApiEvent("resumeEffect")
    event.addParam("effectId", effectId)
    val result = getRtcRepository().resumeEffect(effectId)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setEffectPosition(effectId: Int, pos: Long): Int {
    RoomLog.api(TAG, "setEffectPosition: effectId=$effectId, pos=$pos")
    return getRtcRepository().setEffectPosition(effectId, pos).handleResult()
  }

  override fun setEffectPitch(effectId: Int, pitch: Int): Int {
    RoomLog.api(TAG, "setEffectPitch: effectId=$effectId, pitch=$pitch")
    return getRtcRepository().setEffectPitch(effectId, pitch).handleResult()
  }

  override fun getEffectPitch(effectId: Int): Int {
    RoomLog.api(TAG, "getEffectPitch: effectId=$effectId")
    return getRtcRepository().getEffectPitch(effectId)
  }

  override fun setAudioMixingPitch(pitch: Int): Int {
    RoomLog.api(TAG, "setAudioMixingPitch: pitch=$pitch")
    return getRtcRepository().setAudioMixingPitch(pitch).handleResult()
  }

  override fun getAudioMixingPitch(): Int {
    RoomLog.api(TAG, "getAudioMixingPitch")
    return getRtcRepository().getAudioMixingPitch()
  }

  override fun getParameter(parameterKey: String, extraInfo: String): String {
    RoomLog.api(TAG, "getParameter: parameterKey=$parameterKey, extraInfo=$extraInfo")
    return getRtcRepository().getParameter(parameterKey, extraInfo)
  }

  override fun getNtpTimeOffset(): Long {
    RoomLog.api(TAG, "getNtpTimeOffset")
    return getRtcRepository().getNtpTimeOffset()
  }

  override fun setStreamAlignmentProperty(enable: Boolean) {
    RoomLog.api(TAG, "setStreamAlignmentProperty: enable=$enable")
    val event = ApiEvent("setStreamAlignmentProperty")
    event.addParam("enable", enable)
    getRtcRepository().setStreamAlignmentProperty(enable)
    // The repository call returns nothing here, so the reported result is always 0.
    event.setResult(0)
    roomApiReporter.reportEvent(event)
  }

  override fun setAudioSubscribeOnlyBy(uidList: List<String>) {
    RoomLog.api(TAG, "setAudioSubscribeOnlyBy: uidList=$uidList")
    val event = ApiEvent("setAudioSubscribeOnlyBy")
    event.addParam("userUuids", uidList)
    // Uuids that are not room members, or whose rtcUid is missing or not a number, are dropped
    // silently. If none resolve, an empty array is passed on. The event records the uuids as
    // given, not the resolved rtc uids.
    val rtcUidList =
        uidList
            .mapNotNull { roomData.uid2members[it]?.rtcUid?.toLongOrNull() }
            .toLongArray()
    getRtcRepository().setAudioSubscribeOnlyBy(rtcUidList)
    // Always reported as 0, whatever the repository did.
    event.setResult(0)
    roomApiReporter.reportEvent(event)
  }

  override fun sendSEIMsg(seiMsg: String) {
    getRtcRepository().sendSEIMsg(seiMsg)
  }

  override fun setLocalVoiceReverbParam(param: NERoomReverbParam): Int {
    RoomLog.api(TAG, "setLocalVoiceReverbParam: param=$param")
    val reverbParam =
        NERtcReverbParam().also {
          it.wetGain = param.wetGain
          it.dryGain = param.dryGain
          it.damping = param.damping
          it.decayTime = param.decayTime
          it.preDelay = param.preDelay
          it.roomSize = param.roomSize
        }
    return getRtcRepository().setLocalVoiceReverbParam(reverbParam).handleResult()
  }

  override fun setLocalVoiceEqualization(bandFrequency: Int, bandGain: Int): Int {
    RoomLog.api(
        TAG, "setLocalVoiceEqualization: bandFrequency=$bandFrequency, bandGain=$bandGain")
    return getRtcRepository().setLocalVoiceEqualization(bandFrequency, bandGain).handleResult()
  }

  override fun setLocalVoicePitch(pitch: Double): Int {
    RoomLog.api(TAG, "setLocalVoicePitch: pitch=$pitch")
    return getRtcRepository().setLocalVoicePitch(pitch).handleResult()
  }

  /**
   * -1 means no volume has been stored yet, so the restore falls back to its default. Values kept
   * here are only ones the RTC call accepted with 0, or ones in 0..400 kept while audio was off.
   */
  private var userSetRecordingSignalVolume = -1

  /**
   * Reapplies the last stored recording volume, or defVolume (100) when none was stored. For
   * example, a stored 250 is reapplied as 250, while with no stored value 100 is applied.
   */
  private fun restoreRecordingSignalVolume(defVolume: Int = 100) {
    getRtcRepository()
        .adjustRecordingSignalVolume(
            if (userSetRecordingSignalVolume != -1) userSetRecordingSignalVolume else defVolume)
  }

  override fun adjustRecordingSignalVolume(volume: Int): Int {
    RoomLog.api(TAG, "adjustRecordingSignalVolume: volume=$volume")
    // Only reaches the RTC engine when local audio is both on and connected. Otherwise the volume
    // is only remembered for restoreRecordingSignalVolume to apply later.
    return if (roomData.localMember.isAudioOn && roomData.localMember.isAudioConnected) {
      getRtcRepository().adjustRecordingSignalVolume(volume).apply {
        // The volume is remembered only when the engine returns 0, so a rejected value never
        // replaces the last accepted one.
        if (this == 0) {
          userSetRecordingSignalVolume = volume
        }
      }
    } else {
      // Without an engine call, the range 0..400 is checked here: 400 is stored and returns 0,
      // while 401 or -5 returns -1 and leaves the stored value unchanged.
      if (volume in 0..400) {
        userSetRecordingSignalVolume = volume
        0
      } else {
        -1
      }
    }
  }

  /**
   * Same -1 sentinel as the recording volume, used by restorePlaybackSignalVolume.
   */
  private var userSetPlaybackSignalVolume = -1

  private fun restorePlaybackSignalVolume(defVolume: Int = 100) {
    getRtcRepository()
        .adjustPlaybackSignalVolume(
            if (userSetPlaybackSignalVolume != -1) userSetPlaybackSignalVolume else defVolume)
  }

  override fun adjustPlaybackSignalVolume(volume: Int): Int {
    RoomLog.api(TAG, "adjustPlaybackSignalVolume: volume=$volume")
    // Unlike the recording volume, this depends only on isAudioConnected, not on isAudioOn.
    if (!roomData.localMember.isAudioConnected) {
      return if (volume in 0..400) {
        userSetPlaybackSignalVolume = volume
        0
      } else {
        -1
      }
    }
    return getRtcRepository().adjustPlaybackSignalVolume(volume).apply {
      // Stored only on a 0 result, so a failed call keeps the previous stored value.
      if (this == 0) {
        userSetPlaybackSignalVolume = volume
      }
    }
  }

  override fun setAudioProfile(profile: Int, scenario: Int): Int {
    RoomLog.api(TAG, "setAudioProfile: profile=$profile, scenario=$scenario")
    return getRtcRepository().setLocalAudioProfile(profile, scenario).handleResult()
  }

  override fun setChannelProfile(value: Int): Int {
    RoomLog.api(TAG, "setChannelProfile: value=$value")
    return getRtcRepository().setChannelProfile(value).handleResult()
  }

  override fun setRecordingAudioFrameParameters(
      format: NERoomRtcAudioFrameRequestFormat
  ): Int {
    RoomLog.api(TAG, "setRecordingAudioFrameParameters: format=$format")
    return getRtcRepository()
        .setRecordingAudioFrameParameters(
            NERtcAudioFrameRequestFormat().also {
              it.channels = format.channels
              it.sampleRate = format.sampleRate
              it.opMode = format.opMode
            })
        .handleResult()
  }

  override fun setMixedAudioFrameParameters(
      format: NERoomRtcAudioFrameRequestFormat
  ): Int {
    RoomLog.api(TAG, "setMixedAudioFrameParameters: format=$format")
    return getRtcRepository()
        .setMixedAudioFrameParameters(
            NERtcAudioFrameRequestFormat().also {
              it.channels = format.channels
              it.sampleRate = format.sampleRate
              it.opMode = format.opMode
            })
        .handleResult()
  }

  override fun setAudioFrameObserver(observer: NERoomRtcAudioFrameObserver?): Int {
    RoomLog.api(TAG, "setAudioFrameObserver: observer=$observer")
    return getRtcRepository()
        .setAudioFrameObserver(
                observer?.let {
              RtcAudioFrameObserverAdapter(
                  it, roomData)
            }
        )
        .handleResult()
  }

  override fun enableLocalSubStreamAudio(): Int {
    RoomLog.api(TAG, "enableLocalSubStreamAudio")
    val event = ApiEvent("enableLocalSubStreamAudio")
    val result = getRtcRepository().enableLocalSubStreamAudio(true)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun disableLocalSubStreamAudio(): Int {
    RoomLog.api(TAG, "disableLocalSubStreamAudio")
    val event = ApiEvent("enableLocalSubStreamAudio")
    val result = getRtcRepository().enableLocalSubStreamAudio(false)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setClientRole(role: Int): Int {
    RoomLog.api(TAG, "setClientRole: role=$role")
    val event = ApiEvent("setClientRole")
    event.addParam("role", role)
    val result = getRtcRepository().setClientRole(role)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun setParameters(parameter: String, value: Any) {
    RoomLog.api(TAG, "setParameters: parameter=$parameter, value=$value")
    getRtcRepository().setParameters(parameter, value)
  }

  override fun enableEncryption(gmEncryptKey: String, encryptionMode: NEEncryptionMode): Int {
    RoomLog.api(TAG, "enableEncryption: encryptionMode=$encryptionMode")
    val event = ApiEvent("enableEncryption")
    event.addParam("gmEncryptKey", gmEncryptKey)
    event.addParam("encryptionMode", encryptionMode)
    val result = getRtcRepository().enableEncryption(gmEncryptKey, encryptionMode)
    event.setResult(result)
    roomApiReporter.reportEvent(event)
    return result.handleResult()
  }

  override fun disableEncryption(): Int {
    RoomLog.api(TAG, "disableEncryption")
    return getRtcRepository().disableEncryption().handleResult()
  }

  override fun banMemberAudio(
      userUuid: String,
      duration: Long,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(
        TAG,
        "banMemberAudio userUuid=$userUuid, duration=$duration, notifyExt=$notifyExt，callback=$callback")
    // Runs asynchronously, and the outcome reaches the caller only through callback. The method
    // itself returns at once.
    launch(callback) {
      retrofitRoomService.muteMember(
          roomData.roomUuid,
          userUuid,
          null,
          true,
          null,
          duration,
          notifyExt)
    }
  }

  /**
   * Read once at construction; later changes to roomData.roomUuid are not seen here.
   */
  internal val roomUuid: String = roomData.roomUuid

  companion object {
    private const val TAG = "RtcControllerImpl"
  }
}
