package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import android.util.SparseArray
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.common.utils.NetworkUtils
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.service.NEAuthService
import com.netease.yunxin.kit.roomkit.api.service.NESeatInfo
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamResetEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberStreamUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyDeleteEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyUpdateEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomRole
import com.netease.yunxin.kit.roomkit.impl.model.RoomStatesHolder
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.util.Locale

internal class RoomContextImpl : CoroutineRunner(), NERoomContext {

  private val localUserUuid: String
  private val roomData: RoomData

  private val roomListenerRegistry: ListenerRegistry<NERoomListener>

  // current seq for used for pending
  private var curSequence: Int = 0

  private var screenShareUserUuid: String? = null

  /**
   * Keyed by event sequence number. SparseArray keeps keys in ascending order, so index 0 always
   * holds the lowest pending sequence.
   */
  private val pendingEvents = SparseArray<RoomEvent>()

  private var maxReplayEventsSize: Int = 0

  private var successfulPendingCounts: Int = 0

  private var successfulReplayCounts: Int = 0

  private val networkStateListener: NetworkUtils.NetworkStateListener

  /**
   * Replays only the unbroken run of events that starts at curSequence + 1. For example, with
   * curSequence 5 and pending keys {4, 6, 7, 9}, event 4 is dropped as stale, 6 and 7 are
   * replayed, and 9 stays pending because 8 is missing.
   */
  private fun tryHandlePendingEvents() {
    if (pendingEvents.size() <= 0) {
      return
    }
    val validEvents = ArrayList<RoomEvent>()
    var expectSeq = curSequence + 1
    while (true) {
      if (pendingEvents.size() > 0) {
        val seq = pendingEvents.keyAt(0)
        val event = pendingEvents.valueAt(0)
        // Sequences at or below curSequence were already handled, so they are discarded without
        // being replayed.
        if (seq < expectSeq) {
          pendingEvents.remove(seq)
          continue
        } else if (seq == expectSeq) {
          pendingEvents.remove(seq)
          validEvents.add(event)
          expectSeq++
          continue
        }
      }
      // A gap is left. Any remaining events wait for the check job, so a lost sequence number does
      // not stall them silently.
      val pendingCount = pendingEvents.size()
      if (pendingCount > 0) {
        scheduleCheckPendingEventsJob("PendingEventsNotEmpty($pendingCount)")
      } else {
        unscheduleCheckPendingEventsJob()
        // This also counts a pass that only discarded stale events and replayed nothing.
        successfulPendingCounts++
      }
      break
    }
    if (validEvents.isNotEmpty()) {
      // Records the largest contiguous batch replayed in one pass.
      maxReplayEventsSize = maxOf(maxReplayEventsSize, validEvents.size)
      successfulReplayCounts++
      replayRoomEvents(validEvents)
    }
  }

  private fun findRoleByName(role: String?): RoomRole {
    // This exact role name gets its own RoomRole instead of a lookup in template.roles. Any other
    // name missing from the template becomes RoomRole.UNDEFINE.
    return if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
      RoomRole("2E57BC78A5854B26AD3C")
    } else {
      template.roles.firstOrNull { it.name == role } ?: RoomRole.UNDEFINE
    }
  }

  private fun notifyListenersDelay(action: (NERoomListener) -> Unit) {
    postLaunch { notifyListeners(action) }
  }

  private fun notifyListeners(action: (NERoomListener) -> Unit) {
    roomListenerRegistry.notifyListeners(action)
  }

  private fun addMembers(members: List<RoomMemberImpl>, needNotify: Boolean = true) {
    if (members.isEmpty()) {
      return
    }
    RoomLog.i(
        "RoomContext", "add members: ${members.joinToString { "${it.userUuid}|${it.rtcUid}|${it.name}" }}")
    // The local user is skipped only if already present, so the existing local member object stays
    // in place.
    val newMembers =
        members.filterNot { it.userUuid == localUserUuid && roomData.uid2members.containsKey(localUserUuid) }
    for (member in newMembers) {
      member.addPropertyChangeListener(memberPropertyChangeListener)
      // put returns the replaced member, if any, for the rtc uid comparison below.
      val oldMember = roomData.uid2members.put(member.userUuid, member)
      member.rtcUid?.let { rtcUid ->
        roomData.rtcId2members[rtcUid] = member
      }
      if (member.isSharingScreen) {
        screenShareUserUuid = member.uuid
      } else if (screenShareUserUuid == member.uuid) {
        screenShareUserUuid = null
        notifyListeners { it.onStopMemberSharing(member, RoomConstant.REASON_SELF_STOP) }
      }
      if (oldMember != null) {
        if (oldMember.rtcUid != member.rtcUid) {
          // The rtc uid changed: drop the stale rtc id mapping and copy the new states onto the
          // replaced member.
          roomData.rtcId2members.remove(oldMember.rtcUid)
          oldMember.isSharingScreen = member.isSharingScreen
          oldMember.isAudioOn = member.isAudioOn
          oldMember.isVideoOn = member.isVideoOn
        }
      }
      // remove both reads and consumes the pending entry, so each entry is applied once. The key
      // is the string form of rtcUid.
      member.isInRtcChannelOnClientSide =
          if (oldMember != null && oldMember.rtcUid == member.rtcUid) {
            oldMember.isInRtcChannelOnClientSide
          } else {
            // New member or changed rtc uid: take the state from pendingJoinedRtcIds.
            roomData.pendingJoinedRtcIds.remove(member.rtcUid.toString())
          }
    }
    roomData.updateWhiteboardSharingMember()
    if (needNotify) {
      // Posted through postLaunch, so listeners see the state after the whole batch is applied.
      notifyListenersDelay { listener -> listener.onMemberJoinRoom(members) }
    }
  }

  private fun removeMembers(members: List<RoomMemberImpl>) {
    if (members.isEmpty()) {
      return
    }
    RoomLog.i(
        "RoomContext", "remove members: ${members.joinToString { "${it.userUuid}|${it.rtcUid}|${it.name}" }}")
    for (member in members) {
      // Cleared before removal so the members passed to onMemberLeaveRoom report not sharing.
      member.isSharingScreen = false
      roomData.uid2members.remove(member.userUuid)
      member.rtcUid?.let { roomData.rtcId2members.remove(it) }
    }
    notifyListenersDelay { listener -> listener.onMemberLeaveRoom(members) }
  }

  private fun createMember(member: RoomMember): RoomMemberImpl {
    return RoomMemberImpl(
      userUuid = member.userUuid,
      rtcUid = member.rtcUid,
      name = member.userName,
      avatar = member.userIcon,
      role = findRoleByName(member.role),
      isAudioOn = member.streams.isAudioOn,
      isVideoOn = member.streams.isVideoOn,
      isInRtcChannel = member.properties.states?.isInRtcChannel ?: false,
      isInWaitingRoom = member.properties.states?.isInChatroom ?: false,
      isSharingScreen = member.streams.isSubVideoOn,
      isSharingWhiteboard = isMemberWhiteboardSharing(member.userUuid),
      extraStates = member.properties.extraProperties,
      clientType = NEClientType.fromValue(member.clientType.uppercase(Locale.getDefault())),
      ext = member.ext
    )
  }

  private fun fetchSeatInfo() {
    RoomLog.i("RoomContext", "fetch seat info")
    seatController.getSeatInfo(
      object : NECallback2<NESeatInfo>() {
        override fun onSuccess(data: NESeatInfo?) {
          super.onSuccess(data)
          // A null payload leaves the seat state unchanged.
          data?.let { seatController.handleSeatListItemChanged(it.seatItems) }
        }
      }
    )
  }

  /**
   * Register and unregister use the same listener instance, so calls with true and false must be
   * paired.
   */
  private fun handleNetworkStatusEvents(listen: Boolean) {
    if (listen) {
      NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
    } else {
      NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
    }
  }

  private fun handleAuthEvents(listen: Boolean) {
    val service = NERoomKit.instance.getService(NEAuthService::class.java)
    if (listen) {
      service.addAuthListener(authEventListener)
    } else {
      service.removeAuthListener(authEventListener)
    }
  }

  private fun handleImEvents(listen: Boolean) {
    if (listen) {
      imRepository.addAuthListener(imEventListener)
    } else {
      imRepository.removeAuthListener(imEventListener)
    }
  }

  private fun handleMemberStreamUpdateEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamUpdateEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    val operatorUserUuid = event.detail.operator.userUuid
    // Only streams present in the event are applied. Absent streams keep their current state.
    event.detail.streams.let { streams ->
      streams.audio?.let { _ ->
        memberStatesEditor.audioStateOperatorRecord[streams.isAudioOn] = operatorUserUuid
        memberStatesEditor.isAudioOn = streams.isAudioOn
      }
      streams.video?.let { _ ->
        memberStatesEditor.videoStateOperatorRecord[streams.isVideoOn] = operatorUserUuid
        memberStatesEditor.isVideoOn = streams.isVideoOn
      }
      streams.subVideo?.let { _ ->
        memberStatesEditor.screenShareStateOperatorRecord[streams.isSubVideoOn] = operatorUserUuid
        memberStatesEditor.isSharingScreen = streams.isSubVideoOn
      }
    }
  }

  private fun handleMemberStreamDeleteEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamDeleteEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    val operatorUserUuid = event.detail.operator.userUuid
    // Unknown stream types change nothing.
    when (event.detail.streamType) {
      "audio" -> {
        memberStatesEditor.audioStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isAudioOn = false
      }
      "video" -> {
        memberStatesEditor.videoStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isVideoOn = false
      }
      "subVideo" -> {
        memberStatesEditor.screenShareStateOperatorRecord[false] = operatorUserUuid
        memberStatesEditor.isSharingScreen = false
      }
    }
  }

  private fun handleMemberStreamResetEvent(
      eventsDispatcher: EventsDispatcher,
      event: MemberStreamResetEvent
  ) {
    val member = event.detail.member
    val memberStatesEditor =
        eventsDispatcher.getMemberStatesEditor(member.userUuid, member.rtcUid) ?: return
    // A reset also forgets which operator set each state.
    memberStatesEditor.audioStateOperatorRecord.clear()
    memberStatesEditor.isAudioOn = false
    memberStatesEditor.videoStateOperatorRecord.clear()
    memberStatesEditor.isVideoOn = false
    memberStatesEditor.screenShareStateOperatorRecord.clear()
    memberStatesEditor.isSharingScreen = false
  }

  private fun handleRoomNameUpdateEvent(
      statesHolder: RoomStatesHolder,
      event: RoomNameUpdateEvent
  ) {
    statesHolder.updateRoomName(event.detail.roomName)
  }

  private fun handleRoomExtUpdateEvent(statesHolder: RoomStatesHolder, event: RoomExtUpdateEvent) {
    statesHolder.updateRoomExt(event.detail.ext)
  }

  private fun handleRoomPropertyUpdateEvent(
      statesHolder: RoomStatesHolder,
      event: RoomPropertyUpdateEvent
  ) {
    val properties = event.detail.properties
    properties.extraProperties?.let { statesHolder.propertyHolder.putAll(it) }
    properties.wbSharingUuid?.let {
      statesHolder.updateWhiteboardSharingInfo(it.value, event.operatorUuid)
      statesHolder.updateWhiteboardSharingMember()
    }
    properties.live?.let { statesHolder.setLiveState(it) }
    properties.mute?.let { statesHolder.updateRoomBanState(it, true) }
    properties.record?.let { statesHolder.updateRecordId(it.recordId, event.operatorUuid) }
    properties.waitingRoom?.let { statesHolder.setWaitingRoomState(it) }
  }

  private fun handleRoomPropertyDeleteEvent(
      statesHolder: RoomStatesHolder,
      event: RoomPropertyDeleteEvent
  ) {
    when (event.detail.key) {
      "record" -> statesHolder.updateRecordId(null, event.operatorUuid)
      "live" -> statesHolder.setLiveState(null)
      "waitingRoom" ->
          statesHolder.setWaitingRoomState(statesHolder.waitingRoomState.copy(enabled = false))
      "wbSharingUuid" -> {
        statesHolder.updateWhiteboardSharingInfo(null, event.operatorUuid)
        statesHolder.updateWhiteboardSharingMember()
      }
      else -> {}
    }
    // The key is removed from propertyHolder for every deleted key, including keys with no special
    // handling above.
    statesHolder.propertyHolder.remove(event.detail.key)
  }
}
