package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.nertc.sdk.NERtcCallbackEx
import com.netease.yunxin.kit.corekit.report.IntervalEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.IntervalEventCallback
import com.netease.yunxin.kit.roomkit.impl.addCommonParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.LocalRoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class RtcControllerImpl : PreviewControllerImpl(), NERoomRtcController, IDestroyable {

  companion object {
    private const val TAG = "RtcControllerImpl"
  }

  lateinit var retrofitRoomService: RoomRepository
  lateinit var roomUuid: String
  lateinit var roomData: RoomData
  var audioEnabled: Boolean = false
  private var videoEnabled: Boolean = false
  private var rtcCallback: NERtcCallbackEx? = null
  private lateinit var myself: LocalRoomMemberImpl
  private lateinit var joinResult: JoinRoomResult

  var joinRtcChannelCallback: IntervalEventCallback<Unit>? = null

  /**
   * Listener removal and joinRtcChannelCallback clearing come before release(), so callbacks that
   * arrive during teardown no longer reach this controller.
   */
  override fun destroy() {
    RoomLog.api(TAG, "destroy")
    joinRtcChannelCallback = null
    val repository = getRtcRepository()
    rtcCallback?.let { repository.removeListener(it) }
    repository.releaseLocalVideoRender()
    // Local audio and video are turned off only if this controller enabled them.
    if (audioEnabled) {
      repository.enableLocalAudio(false)
    }
    if (videoEnabled) {
      repository.enableLocalVideo(false)
    }
    // Uses the lateinit roomUuid, so calling destroy() before it is set throws
    // UninitializedPropertyAccessException.
    repository.release(roomUuid)
    // The mute-state sync jobs are cancelled last, after the RTC side is released.
    cancelSyncAudioMuteStateJob()
    cancelSyncVideoMuteStateJob()
  }

  override fun banMemberVideo(
      userUuid: String,
      duration: Long,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(
        TAG,
        "banMemberVideo userUuid=$userUuid, duration=$duration, notifyExt=$notifyExt，callback=$callback"
    )
    // Errors from the repository call are reported through callback by launch(callback).
    launch(callback) {
      retrofitRoomService.muteMember(
          roomData.roomUuid,
          userUuid,
          null,
          null,
          true,
          duration,
          notifyExt,
      )
    }
  }

  override fun unbanMemberAudio(
      userUuid: String,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "unbanMemberAudio userUuid=$userUuid, notifyExt=$notifyExt，callback=$callback")
    launch(callback) {
      // Differs from unbanMemberVideo only in the flag position: here the fourth argument is true,
      // there the fifth.
      retrofitRoomService.cancelMuteMember(
          roomData.roomUuid,
          userUuid,
          null,
          true,
          null,
          null,
          notifyExt,
      )
    }
  }

  override fun unbanMemberVideo(
      userUuid: String,
      notifyExt: String?,
      callback: NECallback<Unit>?
  ) {
    RoomLog.api(TAG, "unbanMemberVideo userUuid=$userUuid, notifyExt=$notifyExt，callback=$callback")
    launch(callback) {
      retrofitRoomService.cancelMuteMember(
          roomData.roomUuid,
          userUuid,
          null,
          null,
          true,
          null,
          notifyExt,
      )
    }
  }

  override fun getAudioBannedMembers(callback: NECallback<List<NERoomMember>>) {
    RoomLog.api(TAG, "getAudioBannedMembers callback=$callback")
    launch {
      // Unsupported reports -1 without a list, while a missing room context below reports -1 with
      // an empty list.
      if (!isSupported()) {
        CallbackExt.onResult(callback, -1, "Feature unsupported")
        return@launch
      }
      val roomContext =
          NERoomKit.getInstance()
              .getService(NERoomService::class.java)
              .getRoomContext(roomUuid)
      if (roomContext == null) {
        callback.onResult(-1, "roomContext is null", mutableListOf())
        return@launch
      }
      val bannedMembers = mutableListOf<NERoomMember>()
      val remoteMembers = roomContext.remoteMembers
      remoteMembers.forEach {
        if (it.isAudioBanned) {
          bannedMembers.add(it)
        }
      }
      // The local member is checked after the remote members, so when banned it is always last in
      // the result.
      if (roomContext.localMember.isAudioBanned) {
        bannedMembers.add(roomContext.localMember)
      }
      callback.onResult(0, "", bannedMembers)
    }
  }

  override fun getVideoBannedMembers(callback: NECallback<List<NERoomMember>>) {
    RoomLog.api(TAG, "getVideoBannedMembers callback=$callback")
    launch {
      if (!isSupported()) {
        CallbackExt.onResult(callback, -1, "Feature unsupported")
        return@launch
      }
      val roomContext =
          NERoomKit.getInstance()
              .getService(NERoomService::class.java)
              .getRoomContext(roomUuid)
      if (roomContext == null) {
        callback.onResult(-1, "roomContext is null", mutableListOf())
        return@launch
      }
      val bannedMembers = mutableListOf<NERoomMember>()
      val remoteMembers = roomContext.remoteMembers
      remoteMembers.forEach {
        if (it.isVideoBanned) {
          bannedMembers.add(it)
        }
      }
      if (roomContext.localMember.isVideoBanned) {
        bannedMembers.add(roomContext.localMember)
      }
      callback.onResult(0, "", bannedMembers)
    }
  }

  /**
   * Relies on the lateinit myself, so calling this before it is set throws
   * UninitializedPropertyAccessException.
   */
  private fun checkInRtcChannelOrThrow() {
    if (!myself.isInRtcChannelOnClientSide) {
      throw IllegalStateException("Not in rtc channel")
    }
  }

  private fun newMuteAVEvent(type: String, mute: Boolean): IntervalEvent {
    return IntervalEvent("RoomKit_mute_av").apply {
      // joinResult is lateinit, so building this event before a join result is stored throws.
      addCommonParams(this, this@RtcControllerImpl.joinResult)
      addParam("type", type)
      addParam("mute", mute)
    }
  }
}
