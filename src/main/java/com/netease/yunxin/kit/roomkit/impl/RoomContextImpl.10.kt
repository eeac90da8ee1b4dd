package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomRtcStatsListener
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomClosedEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenewEvent
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RtcStatsHelper

internal class RoomContextImpl : NERoomContext, CoroutineRunner() {

  private fun handleMemberPropertyUpdateEvent(
      dispatcher: EventsDispatcher,
      event: MemberPropertyUpdateEvent
  ) {
    // Events for members the dispatcher has no editor for are dropped.
    val editor =
        dispatcher.getMemberStatesEditor(
            userUuid = event.detail.operated.userUuid, rtcUid = event.detail.operated.rtcUid
        )
            ?: return
    event.detail.properties.extraProperties?.let { editor.propertyHolder.putAll(it) }
    // The notifyExt on the mute block is shared, so it is copied onto each modified mute category
    // before conversion.
    val conditionId = event.detail.properties.mute?.notifyExt
    // Only categories flagged as modified are applied. The others keep their current mute state.
    if (event.detail.properties.mute?.chat?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.chat!!
      muteInfo.notifyExt = conditionId
      editor.setChatMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
    if (event.detail.properties.mute?.audio?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.audio!!
      muteInfo.notifyExt = conditionId
      editor.setAudioMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
    if (event.detail.properties.mute?.video?.modified == true) {
      val muteInfo = event.detail.properties.mute!!.video!!
      muteInfo.notifyExt = conditionId
      editor.setVideoMute(covertMuteInfoToMemberMuteInfo(muteInfo))
    }
  }

  private fun handleMemberPropertyDeleteEvent(
      dispatcher: EventsDispatcher,
      event: MemberPropertyDeleteEvent
  ) {
    val editor =
        dispatcher.getMemberStatesEditor(
            userUuid = event.detail.operated.userUuid, rtcUid = event.detail.operated.rtcUid
        )
            ?: return
    editor.propertyHolder.remove(event.detail.key)
  }

  private fun handleSelfLeaveEvent(selfLeaveInfo: MemberLeaveInfo, operateBy: String?) {
    // Leave events for other members are not handled here.
    if (selfLeaveInfo.userUuid != localUserUuid) {
      return
    }
    RoomLog.w(
        "RoomContext",
        "self leave reason: ${selfLeaveInfo.reason}, isSelfObserver = $isSelfObserver"
    )
    // 忽略切换观众角色带来通知关闭房间
    if (isChangingObserver) {
      return
    }
    // A leave that names another device of the same user is ignored. Only a leave with no
    // deviceId, or with this device's id, ends the local session.
    if (selfLeaveInfo.reason?.deviceId != null && selfLeaveInfo.reason?.deviceId != DeviceId.value) {
      return
    }

    // Being moved to the waiting room is not treated as an end. Chat and RTC are left, but the
    // context is not shut down.
    if (selfLeaveInfo.reason?.type == "MOVE_TO_WAITING_ROOM") {
      handleSelfPuttedInWaitingRoom()
    } else {
      val reason =
          when {
            selfLeaveInfo.reason?.type == "SELF_KICK" -> NERoomEndReason.KICK_BY_SELF
            // SELF_KICK is checked first, so it wins even when another member is the operator.
            operateBy != localUserUuid -> NERoomEndReason.KICK_OUT
            else -> NERoomEndReason.LEAVE_BY_SELF
          }
      shutdown(reason)
    }
  }

  private fun handleSelfPuttedInWaitingRoom() {
    RoomLog.i("RoomContext", "Handle self putted in waiting room")

    localMember.updateMyWaitingRoomState(1, 1)

    // Leave chatroom
    chatController.leaveChatroom()

    // Leave rtc channel
    rtcController.leaveLocalRtcChannel()
  }

  private fun handleCloseEvent(event: RoomClosedEvent) {
    val reason =
        when (event.detail.reason) {
          "CLOSE_BY_MEMBER" -> NERoomEndReason.CLOSE_BY_MEMBER
          "CLOSE_BY_BACKEND" -> NERoomEndReason.CLOSE_BY_BACKEND
          "END_OF_LIFE" -> NERoomEndReason.END_OF_LIFE
          "ALL_MEMBERS_OUT" -> NERoomEndReason.ALL_MEMBERS_OUT
          else -> NERoomEndReason.UNKNOWN
        }

    shutdown(reason)
  }

  private fun handleRoomRemainingSecondsRenewEvent(
      dispatcher: EventsDispatcher,
      event: RoomRemainingSecondsRenewEvent
  ) {
    if (dispatcher.ts != null && event.timestamp != null) {
      // dispatcher.ts and the event timestamp are in milliseconds, so this is the age of the event
      // in whole seconds. For example, an event 12_500 ms old with 300 remaining seconds leaves
      // 300 - 12 = 288.
      val eventRemainingSeconds = (dispatcher.ts!! - event.timestamp!!) / 1000
      // -1 is stored whenever the event carries no remaining seconds, whether or not timestamps
      // exist.
      roomData.remainingSeconds =
          event.renewData.remainingSeconds?.let { it - eventRemainingSeconds } ?: -1L
    } else {
      roomData.remainingSeconds = event.renewData.remainingSeconds ?: -1L
    }
  }

  private var rtcStatsHelper: RtcStatsHelper? = null

  fun isMemberWhiteboardSharing(userUuid: String?): Boolean {
    return roomData.whiteboardSharingUuid == userUuid
  }

  fun getScreenSharingUserUuid(): String? {
    return screenShareUserUuid
  }

  var screenShareUserUuid: String? = null

  internal val isSelfObserver: Boolean
    get() = TextUtils.equals(localUserRole, "2E57BC78A5854B26AD3C")

  override fun addRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "addRtcStatsListener,listener:$listener")
    // The helper is created on the first add. A remove before any add does nothing.
    if (rtcStatsHelper == null) {
      rtcStatsHelper = RtcStatsHelper(roomData)
    }
    rtcStatsHelper?.addRtcStatsListener(listener)
  }

  override fun removeRtcStatsListener(listener: NERoomRtcStatsListener) {
    RoomLog.api("RoomContext", "removeRtcStatsListener,listener:$listener")
    rtcStatsHelper?.removeRtcStatsListener(listener)
  }

  override fun banRoomChat(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, chat = true, notifyExt = notifyExt) }
  }

  override fun unbanRoomChat(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomChat notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.cancelMuteRoom(roomUuid, chat = true, notifyExt = notifyExt) }
  }

  override fun banRoomAudio(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, audio = true, notifyExt = notifyExt) }
  }

  override fun banRoomVideo(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "banRoomVideo ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) { roomRepository.muteRoom(roomUuid, video = true, notifyExt = notifyExt) }
  }
}
