package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.Snapshot
import com.netease.yunxin.kit.roomkit.impl.model.castUnit
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.waitingroom.WaitingRoomControllerImpl

internal class RoomContextImpl(
  override val roomUuid: String,
  private val localUserUuid: String,
  private var joinResult: JoinRoomResult,
  private val options: NEJoinRoomOptions,
  private val params: NEJoinRoomParams
) : NERoomContext, CoroutineRunner() {

  /**
   * Must be set before any API method runs; each method builds its ApiEventCallback before
   * launching, so an unset reporter throws UninitializedPropertyAccessException at the call site.
   */
  private lateinit var roomApiReporter: InRoomReporter

  /**
   * Created on first access and reused afterwards.
   */
  override val waitingRoomController: WaitingRoomControllerImpl by
    lazy { WaitingRoomControllerImpl(this@RoomContextImpl) }

  override fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "rejoinAfterAdmittedToRoom")
    val apiEvent = ApiEvent("rejoinAfterAdmittedToRoom")
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      val repository = getRoomRepository()
      val result = repository.joinRoomV2(params, options)
      val data = result.data
      // On failure or missing data, joinResult and room state are left untouched, and only the
      // result is passed on.
      if (result.isSuccess() && data != null) {
        joinResult = JoinRoomResult(data.member, data.room)
        // The reset comes before the snapshot is applied, so data.sequence is not measured against
        // the count held before the rejoin.
        resetSequence()
        updateLocalMemberInfo(joinResult.member)
        updateRoomData(RoomSnapshotResult(data.sequence, Snapshot(data.room, data.members)), true)
        // The waiting-room chatroom is left only after the new member and room state are in place.
        getChatController().leaveChatroom(NEChatroomType.WAITING_ROOM, null)
      }
      // Only success or failure reaches the callback; the join payload is dropped.
      result.castUnit()
    }
  }

  override fun updateRoomProperty(
    key: String,
    value: String,
    associatedUserUuid: String?,
    callback: NECallback<Unit>
  ) {
    RoomLog.api("RoomContext", "updateRoomProperty: $key $value $associatedUserUuid")
    val apiEvent =
      ApiEvent("updateRoomProperty").apply {
        addParam("key", key)
        addParam("value", value)
        addParam("associatedUserUuid", associatedUserUuid)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      // The value is sent wrapped as {"value": value}, not as a bare string.
      getRoomRepository()
        .updateRoomProperty(roomUuid, key, mapOf("value" to value), associatedUserUuid)
    }
  }

  override fun deleteRoomProperty(key: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "deleteRoomProperty: $key")
    val apiEvent = ApiEvent("deleteRoomProperty").apply { addParam("key", key) }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().deleteRoomProperty(roomUuid, key)
    }
  }

  override fun updateMemberProperty(
    userUuid: String,
    key: String,
    value: String,
    callback: NECallback<Unit>
  ) {
    RoomLog.api("RoomContext", "updateMemberProperty: $userUuid $key $value")
    val apiEvent =
      ApiEvent("updateMemberProperty").apply {
        addParam("userUuid", userUuid)
        addParam("key", key)
        addParam("value", value)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().updateMemberProperty(roomUuid, userUuid, key, mapOf("value" to value))
    }
  }

  override fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "deleteMemberProperty: $userUuid $key")
    val apiEvent =
      ApiEvent("deleteMemberProperty").apply {
        addParam("userUuid", userUuid)
        addParam("key", key)
      }
    launch(ApiEventCallback(roomApiReporter, apiEvent, callback)) {
      getRoomRepository().deleteMemberProperty(roomUuid, userUuid, key)
    }
  }

  override fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>) {
    RoomLog.api("RoomContext", "changeMemberRole: $userUuid $role")
    val apiEvent =
      ApiEvent("changeMemberRole").apply {
        addParam("userUuid", userUuid)
        addParam("role", role)
      }
    val reportCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
    // The local member entering or leaving the observer role takes a separate path
    if (TextUtils.equals(userUuid, localUserUuid) &&
        (TextUtils.equals(getLocalUserRole(), "2E57BC78A5854B26AD3C") ||
          TextUtils.equals(role, "2E57BC78A5854B26AD3C"))) {
      // The same reportCallback is handed on, so this branch reports through the one ApiEvent as
      // well.
      changeMyObserverRole(role, reportCallback)
    } else {
      launch(reportCallback) {
        getRoomRepository().changeMemberInfo(roomUuid, userUuid, role = role)
      }
    }
  }

}
