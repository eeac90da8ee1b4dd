package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import android.text.TextUtils
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NERoomRole
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils

class RoomContextImpl(
  override val roomUuid: String,
  internal val params: NEJoinRoomParams,
  private val options: NEJoinRoomOptions,
  val roomData: RoomData
) : CoroutineRunner(), NERoomContext {

  /**
   * Must be assigned before any API method runs, since every call builds an ApiEventCallback from
   * it.
   */
  private lateinit var roomApiReporter: InRoomReporter

  // 成员角色变更回调
  private fun changeMyObserverRoleListener(roomContext: RoomContextImpl): (NERoomListener?) -> Unit {
    // An object rather than a lambda, so that toString gives readable log text.
    return object : (NERoomListener?) -> Unit {
      override fun invoke(listener: NERoomListener?) {
        listener?.onMyRoleChanged(
          roomContext.localMember,
          NERoomRole.VISITOR,
          roomContext.roomData.localMember.role
        )
      }

      override fun toString(): String {
        return "onMyRoleChanged( ${roomContext.localMember.role} -> ${NERoomRole.VISITOR})"
      }
    }
  }

  override fun lockRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "lock room")
    val apiEvent = ApiEvent("lockRoom")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      // Locking sets the "lock" property to 1; unlocking deletes the property instead of writing
      // 0.
      roomRepository.updateRoomProperty(roomUuid, "lock", mapOf("value" to 1))
    }
  }

  override fun unlockRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "unlock room")
    val apiEvent = ApiEvent("unlockRoom")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.deleteRoomProperty(roomUuid, "lock")
    }
  }

  override fun changeRoomName(roomName: String?, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeRoomName roomName = $roomName")
    val apiEvent = ApiEvent("changeRoomName")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.changeRoomName(roomUuid, roomName)
    }
  }

  override fun changeRoomExt(roomExt: String?, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeRoomExt roomExt = $roomExt")
    val apiEvent = ApiEvent("changeRoomExt")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      roomRepository.changeRoomExt(roomUuid, roomExt)
    }
  }

  internal var isChangingObserver = false

  private fun changeMyObserverRole(role: String, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "changeMyRole role = $role")
    val apiEvent = ApiEvent("changeMyObserverRole")
    val roomCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    launch(roomCallback) {
      // The copy overrides only the role; the stored params keep their original role.
      val params = this@RoomContextImpl.params.copy(role = role)
      // Only this exact role takes the observer join path; every other role rejoins through
      // joinRoom.
      if (TextUtils.equals(role, "2E57BC78A5854B26AD3C")) {
        // 加入观众频道
        isChangingObserver = true
        val result = roomRepository.joinRoomAsObserver(
          params, this@RoomContextImpl.options
        )
        RoomLog.i("RoomContext", "changeMyRole joinRoomAsObserver code = ${result.code} msg = ${result.msg}")
        isChangingObserver = false
        // The role, chatroom tags and RTC exit are applied only on code 0; otherwise local state
        // is left unchanged.
        if (result.code == 0) {
          roomData.localMember.role = findRoleByName(role)
          chatController.updateChatroomTags(
            RoomUtils.getChatroomTags(role),
            RoomUtils.getChatroomNotifyTags(),
            null
          )
          // 退出 rtc 频道
          if (localMember.isInRtcChannel) {
            rtcController.leaveLocalRtcChannel()
            // The role-change listener is notified only when the member was in the RTC channel,
            // and only after leaving it.
            notifyListenersDelay(changeMyObserverRoleListener(this@RoomContextImpl))
          }
        }
        // The result is rebuilt without data, so the callback receives Unit whatever the join
        // returned.
        NEResult(result.code, result.requestId, result.msg)
      } else {
        val result = roomRepository.joinRoom(params, this@RoomContextImpl.options)
        RoomLog.i("RoomContext", "changeMyRole joinRoom code = ${result.code} msg = ${result.msg}")
        if (result.code == 0) {
          // A success code is taken to carry data; a null here throws.
          this@RoomContextImpl.joinResult = result.data!!
          roomData.localMember.role = findRoleByName(role)
          chatController.updateChatroomTags(
            RoomUtils.getChatroomTags(role),
            RoomUtils.getChatroomNotifyTags(),
            null
          )
        }
        NEResult(result.code, result.requestId, result.msg)
      }
    }
  }

  private var joinResult: JoinRoomResult? = null

  private var lastFetchSnapshotTime: Long = 0

  private val fetchSnapshotCounts = HashMap<String, Int>()
  private var totalEventCounts = 0
  private var discontinueEventCounts = 0
  private var successfulPendingCounts = 0
  private var successfulReplayCounts = 0
  private var maxPendingEventsSize = 0
  private var maxReplayEventsSize = 0

  internal fun incrementFetchCount(reason: String) {
    // A reason not seen before starts at 0, so its first call stores 1.
    fetchSnapshotCounts[reason] = (fetchSnapshotCounts[reason] ?: 0) + 1
  }

  private fun outputStatistics() {
    RoomLog.i(
      "RoomContext",
      "fetch snapshot counts: " + fetchSnapshotCounts.entries.joinToString(transform = { "${it.key}=${it.value}" })
    )
    RoomLog.i(
      "RoomContext",
      "eventBuffMillis=${roomData.eventBuffMillis}, " +
              "total=$totalEventCounts, " +
              "discontinues=$discontinueEventCounts, " +
              "successfulPending=$successfulPendingCounts, " +
              "successReplay=$successfulReplayCounts, " +
              "maxPending=$maxPendingEventsSize, " +
              "maxReplaySize=$maxReplayEventsSize"
    )
  }

  internal fun fetchSnapshotThrottled(reason: String, trigger: Int? = null) {
    val currentTime = SystemClock.elapsedRealtime()
    // Calls within 1000 ms of the last accepted fetch are dropped, not queued. With the last fetch
    // at 5000, a call at 5800 returns and a call at 6000 fetches. elapsedRealtime is monotonic, so
    // wall-clock changes do not shift the window.
    if (currentTime - lastFetchSnapshotTime < 1_000) {
      // 不可以调用太频繁
      return
    }
    // The timestamp is stored before fetching, so a failed fetch still blocks another attempt for
    // one second.
    lastFetchSnapshotTime = currentTime
    fetchSnapshot(reason, trigger)
  }
}
