/*
 * Keeps the waiting-room side of a joined room in step with the server and offers the host-side
 * waiting-room actions. Three coroutines started in init on the lifecycle scope do the syncing.
 * One consumes room events and sends each one either to the local member's waiting-room state or
 * to listener callbacks. One republishes every roomInfoState value to listeners. One watches the
 * local member's state and calls shutdown when that member has left. Each action logs, records its
 * arguments on an ApiEvent and runs the matching repository call under an ApiEventCallback that
 * wraps the caller's callback.
 */
package com.netease.yunxin.kit.roomkit.impl.waitingroom

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NEErrorCode
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomConstants
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomController
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomListener
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.MemberJoinWaitingRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.MemberLeaveWaitingRoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomMemberAdmittedEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomMemberNameChangedEvent
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomProperty
import com.netease.yunxin.kit.roomkit.impl.model.map
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.DeviceId
import com.netease.yunxin.kit.roomkit.impl.repository.WaitingRoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both the event collector and the action coroutines use lifecycleScope, so all of this work lasts
 * as long as that scope; shutdown is called with the end reason derived from the local member's
 * leave reason.
 */
class WaitingRoomControllerImpl(
  private val roomData: RoomData,
  private val isSupported: Boolean,
  private val lifecycleScope: CoroutineScope,
  private val repository: WaitingRoomRepository,
  private val roomEventsFlow: Flow<RoomEvent>,
  private val roomApiReporter: InRoomReporter,
  private val shutdown: (NERoomEndReason) -> Unit
) : CoroutineRunner(lifecycleScope), NEWaitingRoomController, IDestroyable {

  companion object {
    private const val TAG = "WaitingRoomController"
  }

  private val roomUuid = roomData.roomUuid
  /**
   * Holds the opNum of the last member count that was applied; 0 means no count has been applied
   * yet.
   */
  private var curEventSequence = 0L

  /**
   * Set while a state sync is running, so getMyWaitingRoomState starts at most one sync at a time.
   */
  @Volatile private var gettingMyWaitingRoomState = false

  private val listeners = ListenerRegistry<NEWaitingRoomListener>()

  private val localMember = roomData.localMember

  /**
   * The member count starts at 0 until the first event or member list arrives; the enable flag and
   * background come from the room data at construction.
   */
  private val roomInfoState =
      MutableStateFlow(
          WaitingRoomInfoImpl(
              memberCount = 0,
              isEnabledOnEntry = roomData.waitingRoomState.enable,
              backgroundUrl = roomData.waitingRoomState.backgroundImage))

  init {
    RoomLog.api(TAG, "init: supported=$isSupported")

    // collect suspends on each handler, so room events are handled one at a time and in arrival
    // order.
    lifecycleScope.launch { roomEventsFlow.onEach { handleWaitingRoomEvents(it) }.collect() }

    lifecycleScope.launch {
      // A StateFlow gives its current value to a new collector at once, and it drops a value equal
      // to the current one, so a repeated identical update produces no callback.
      roomInfoState.collect { info -> listeners.notifyListeners { onWaitingRoomInfoUpdated(info) } }
    }

    lifecycleScope.launch {
      localMember.myWaitingRoomState.collect { state ->
        RoomLog.i(TAG, "onMyWaitingRoomStatusChanged: status=${state.status}, reason=${state.reason}")
        listeners.notifyListeners { onMyWaitingRoomStatusChanged(state.status, state.reason) }

        // status 3: removed from the waiting room; reason values come from mapReasonStringToIntValue
        if (state.status == NEWaitingRoomConstants.STATUS_LEFT) {
          // Only leave reasons end the room: "ADMIN_KICK" maps to REASON_EXPELLED, which ends with
          // KICK_OUT, while PUTTED_IN, HAS_JOINED and INVALID leave the room open.
          when (state.reason) {
            NEWaitingRoomConstants.REASON_SELF_KICKED -> shutdown(NERoomEndReason.KICK_BY_SELF)
            NEWaitingRoomConstants.REASON_BY_SELF, NEWaitingRoomConstants.REASON_TIMEOUT -> shutdown(NERoomEndReason.LEAVE_BY_SELF)
            NEWaitingRoomConstants.REASON_EXPELLED -> shutdown(NERoomEndReason.KICK_OUT)
            else -> null
          }
        }
      }
    }
  }

  /**
   * 是否支持等候室
   * @return true：支持等候室功能，false：不支持等候室功能
   */
  override fun isSupported(): Boolean {
    return isSupported
  }

  /**
   * 更新等候室状态
   * @param state 等候室状态
   */
  internal fun updateWaitingRoomState(state: WaitingRoomProperty) {
    // Only the enable flag changes; the member count and background keep their current values.
    roomInfoState.update { roomInfo -> roomInfo.copy(isEnabledOnEntry = state.enable) }
  }

  /**
   * 更新房间成员数量
   * @param seq 事件序列号
   * @param memberCount 成员数量
   */
  private fun updateRoomMemberCount(seq: Long, memberCount: Int) {
    // Counts older than the last applied one are dropped. With curEventSequence 5, an opNum of 4
    // is ignored, while an opNum of 6 sets the count and moves the sequence to 6. While the
    // sequence is still 0, any opNum is accepted.
    if (seq > curEventSequence || curEventSequence == 0L) {
      curEventSequence = seq
      roomInfoState.update { roomInfo -> roomInfo.copy(memberCount = memberCount) }
    }
  }

  /**
   * 处理等候室事件
   * @param event 房间事件
   */
  private suspend fun handleWaitingRoomEvents(event: RoomEvent) {
    // Room events of any other type fall through and are ignored here.
    when (event) {
      is MemberJoinWaitingRoomEvent -> {
        val reason = mapReasonStringToIntValue(event.detail.reason)
        // The local member is matched by both user id and device id, so the same user on another
        // device is treated as an other member.
        if (event.detail.member.userUuid == localMember.userUuid &&
            event.detail.member.deviceId == DeviceId.value) {
          // status 1: joined the waiting room
          localMember.updateMyWaitingRoomState(NEWaitingRoomConstants.STATUS_WAITING, reason)
        } else {
          // Joins by other members go to listeners through post instead of being called inline
          // from the collector.
          post { listeners.notifyListeners { onMemberJoin(WaitingRoomMemberImpl(event.detail.member), reason) } }
        }
        // The count is refreshed for local and remote joins alike, through the sequence check.
        updateRoomMemberCount(event.detail.opNum, event.detail.total)
      }
      is MemberLeaveWaitingRoomEvent -> {
        val userUuid = event.detail.member.userUuid
        val reason = mapReasonStringToIntValue(event.detail.reason)
        // The match uses the same user-id and device-id pair as the join case, so a leave by this
        // device drives the shutdown logic in init.
        if (userUuid == localMember.userUuid &&
            event.detail.member.deviceId == DeviceId.value) {
          // status 3: removed from the waiting room
          localMember.updateMyWaitingRoomState(NEWaitingRoomConstants.STATUS_LEFT, reason)
        } else {
          post {
            listeners.notifyListeners { onMemberLeave(userUuid, mapReasonStringToIntValue(event.detail.reason)) }
          }
        }
        updateRoomMemberCount(event.detail.opNum, event.detail.total)
      }

      is WaitingRoomMemberAdmittedEvent -> {
        // An admission of any other user or device goes to listeners; admitting this device only
        // changes the local state, and the member count is not touched.
        if (event.detail.member.userUuid != localMember.userUuid || event.detail.member.deviceId != DeviceId.value) {
          post { listeners.notifyListeners { onMemberAdmitted(event.detail.member.userUuid) } }
        } else {
          // status 2: admitted into the room, no reason
          localMember.updateMyWaitingRoomState(NEWaitingRoomConstants.STATUS_ADMITTED, NEWaitingRoomConstants.REASON_INVALID)
        }
      }

      is WaitingRoomMemberNameChangedEvent -> {
        val member = event.detail.member
        // The local name follows the event whenever the user id matches, without checking the
        // device.
        if (localMember.userUuid == member.userUuid) {
          localMember.setName(member.userName)
        }
        // The operator is resolved through the room's member data only when the event names one;
        // otherwise listeners receive null.
        val operatorMember =
            if (event.detail.operatorMember != null) {
              roomData.getMember(event.detail.operatorMember.userUuid)
            } else {
              null
            }
        post { listeners.notifyListeners { onMemberNameChanged(member.userUuid, member.userName, operatorMember) } }
      }
    }
  }

  /**
   * 获取等候室信息
   * @return 等候室信息
   */
  override fun getWaitingRoomInfo(): NEWaitingRoomInfo {
    // Returns the latest cached snapshot without calling the server.
    return roomInfoState.value
  }

  /**
   * 等候室成员移除等候室
   * @param userUuid 用户id
   * @param callback 异步回调，成功回调，失败回调
   */
  override fun admitMember(userUuid: String, callback: NECallback<in Unit>) {
    RoomLog.api(TAG, "admitMember: userUuid=$userUuid")
    val event = ApiEvent("admitMember")
    event.addParam("userUuid", userUuid)
    // ApiEventCallback receives the report event and the caller's callback, and the block returns
    // the repository result. Every action below uses this same pattern.
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      repository.admitMember(roomUuid, userUuid)
    }
  }

  /**
   * 逐出等候室成员
   * @param userUuid 用户id
   * @param disallowRejoin 是否不允许重新加入，true：不允许，false：允许
   * @param callback 异步回调，成功回调，失败回调
   */
  override fun expelMember(
      userUuid: String,
      disallowRejoin: Boolean,
      callback: NECallback<in Unit>
  ) {
    RoomLog.api(TAG, "expelMember: userUuid=$userUuid, disallowRejoin=$disallowRejoin")
    val event = ApiEvent("expelMember")
    event.addParam("userUuid", userUuid)
    event.addParam("disallowRejoin", disallowRejoin)
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      // The disallowRejoin flag is passed through to the server unchanged.
      repository.expelMember(roomUuid, userUuid, disallowRejoin)
    }
  }

  /**
   * 将普通成员放入等候室
   * @param userUuid 待放入等候室的用户Id
   */
  override fun putInWaitingRoom(userUuid: String, callback: NECallback<in Unit>) {
    RoomLog.api(TAG, "putInWaitingRoom: userUuid=$userUuid")
    val event = ApiEvent("putInWaitingRoom")
    event.addParam("userUuid", userUuid)
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      repository.putInWaitingRoom(roomUuid, userUuid)
    }
  }

  /**
   * 开启进入等候室
   * @param callback 回调
   */
  override fun enableWaitingRoomOnEntry(callback: NECallback<in Unit>) {
    RoomLog.api(TAG, "enableWaitingRoomOnEntry")
    val event = ApiEvent("enableWaitingRoomOnEntry")
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      // The local enable flag does not change here; it changes only when updateWaitingRoomState is
      // called.
      repository.enableWaitingRoomOnEntry(roomUuid)
    }
  }

  /**
   * 关闭进入等候室
   * @param callback 关闭进入等候室异步回调，成功回调，失败回调
   * @param admitAll 是否同时移出所有等候室成员，true：同时移出所有等候室成员，false：不移出等候室成员
   */
  override fun disableWaitingRoomOnEntry(admitAll: Boolean, callback: NECallback<in Unit>) {
    RoomLog.api(TAG, "disableWaitingRoomOnEntry: admitAll=$admitAll")
    val event = ApiEvent("disableWaitingRoomOnEntry")
    event.addParam("admitAll", admitAll)
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      // With admitAll true, the server is also asked to admit everyone who is waiting.
      repository.disableWaitingRoomOnEntry(roomUuid, admitAll)
    }
  }

  /**
   * 是否启用进入等候室
   * @return true：进入会议时启用等候室，false：进入会议时不启用等候室
   */
  override fun isWaitingRoomEnabledOnEntry(): Boolean {
    // Reads the cached flag that the constructor and updateWaitingRoomState maintain.
    return roomInfoState.value.isEnabledOnEntry
  }

  /**
   * 获取等候室成员列表
   * @param joinTime 翻页的断点时间戳
   * @param size 分页的大小
   * @param asc 是否升序，true：升序
   * @param callback 获取等候室成员异步回调, 成功回调，失败回调
   */
  override fun getMemberList(
      joinTime: Long,
      size: Int,
      asc: Boolean,
      callback: NECallback<in List<NEWaitingRoomMember>>
  ) {
    RoomLog.api(TAG, "getMemberList: timestamp=$joinTime, size=$size, asc=$asc")
    val event = ApiEvent("getMemberList")
    event.addParam("joinTime", joinTime)
    event.addParam("size", size)
    event.addParam("asc", asc)
    launch(ApiEventCallback<List<WaitingRoomMemberImpl>>(roomApiReporter, event, callback)) {
      // A successful page also updates the member count through the sequence check, and then each
      // raw entry is wrapped as a WaitingRoomMemberImpl for the caller.
      repository.getMemberList(roomUuid, joinTime, size, asc)
          .onSuccessWithData { updateRoomMemberCount(it.opNum, it.total) }
          .map { data -> data.list.map { WaitingRoomMemberImpl(it) } }
    }
  }

  /**
   * Pulls the local member's waiting-room state from the server and hands it to localMember, whose
   * state flow then triggers the listener and shutdown logic in init.
   */
  internal fun getMyWaitingRoomState() {
    if (isSupported() && !gettingMyWaitingRoomState) {
      gettingMyWaitingRoomState = true
      RoomLog.i(TAG, "Sync my waiting room state")
      launch {
        // Up to 3 attempts; codes 602003 and 1004 are not retried
        for (count in 0 until 3) {
          val result =
              repository.getMyState(roomUuid).onSuccessWithData {
                localMember.updateMyWaitingRoomState(it.status, it.reason)
              }
          if (result.isSuccess || result.code == NEErrorCode.WAITING_ROOM_MEMBER_NOT_EXISTS || result.code == NEErrorCode.ROOM_NOT_EXISTS) {
            break
          }
          // The wait grows with the attempt number: 0 ms after the first failure, 1000 ms after
          // the second and 2000 ms after the third, for at most 3 seconds of waiting.
          delay(count * 1000L)
        }
        // Clearing the flag after the loop lets a later call start a fresh sync.
        gettingMyWaitingRoomState = false
      }
    }
  }

  /**
   * 修改等候室成员的昵称
   * @param userUuid 用户id
   * @param name 新昵称
   * @param callback 异步回调，成功回调，失败回调
   */
  override fun changeMemberName(userUuid: String, name: String, callback: NECallback<in Unit>) {
    RoomLog.api(TAG, "changeMemberName: uuid=$userUuid, name=${name}")
    val event = ApiEvent("changeMemberName")
    event.addParam("userUuid", userUuid)
    event.addParam("name", name)
    launch(ApiEventCallback<Unit>(roomApiReporter, event, callback)) {
      repository.changeMemberName(roomUuid, userUuid, name)
    }
  }

  /**
   * 添加等候室状态监听
   * @param listener 等候室状态监听器
   */
  override fun addListener(listener: NEWaitingRoomListener) {
    listeners.addListener(listener)
  }

  /**
   * 移除等候室状态监听
   * @param listener 等候室状态监听器
   */
  override fun removeListener(listener: NEWaitingRoomListener) {
    // Removal affects only future notifications; callbacks that have already been posted are not
    // withdrawn here.
    listeners.removeListener(listener)
  }

  /**
   * Only the listeners are dropped; the collectors started in init keep running until
   * lifecycleScope ends.
   */
  override fun destroy() {
    listeners.clear()
  }

  /**
   * 将原因字符串映射为整数值
   */
  private fun mapReasonStringToIntValue(reason: String?): Int {
    // A null or unrecognised reason string maps to REASON_INVALID, which never triggers a shutdown
    // in init.
    return when (reason) {
      "NORMAL" -> NEWaitingRoomConstants.REASON_BY_SELF
      "TIMEOUT" -> NEWaitingRoomConstants.REASON_TIMEOUT
      "ADMIN_KICK" -> NEWaitingRoomConstants.REASON_EXPELLED
      "MOVE_TO_WAITING_ROOM" -> NEWaitingRoomConstants.REASON_PUTTED_IN
      "PERMIT" -> NEWaitingRoomConstants.REASON_HAS_JOINED
      "SYS_KICK" -> NEWaitingRoomConstants.REASON_SELF_KICKED
      else -> NEWaitingRoomConstants.REASON_INVALID
    }
  }
}
