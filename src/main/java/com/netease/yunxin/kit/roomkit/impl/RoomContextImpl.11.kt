package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

class RoomContextImpl(
  override val roomUuid: String
) : CoroutineRunner(),
  NERoomContext {

  private val roomListenerRegistry = ListenerRegistry<NERoomListener>()

  override fun unbanRoomAudio(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomAudio ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      // Only the fourth position is true here. unbanRoomVideo sets the third instead, so swapping
      // the positions changes which media is unbanned.
      roomRepository.cancelMuteRoom(roomUuid, null, null, true, notifyExt)
    }
  }

  override fun unbanRoomVideo(notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "unbanRoomVideo ,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.cancelMuteRoom(roomUuid, null, true, null, notifyExt)
    }
  }

  override fun addToBlacklist(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?) {
    RoomLog.api("RoomContext", "addToBlacklist userUuid = $userUuid,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.addToBlacklist(roomUuid, userUuid, notifyExt = notifyExt)
    }
  }

  override fun removeFromBlacklist(
    userUuid: String,
    notifyExt: String?,
    callback: NECallback<Unit>?
  ) {
    RoomLog.api("RoomContext", "removeFromBlacklist userUuid = $userUuid,notifyExt = $notifyExt,callback = $callback")
    launch(callback) {
      roomRepository.removeFromBlacklist(roomUuid, userUuid, notifyExt = notifyExt)
    }
  }

  override fun getBlacklist(
    pageNum: Int,
    pageSize: Int,
    callback: NECallback<List<NERoomBlacklistMember>>
  ) {
    RoomLog.api("RoomContext", "getBlackList ,callback = $callback")
    launch(callback) {
      val list = ArrayList<NERoomBlacklistMember>()
      val result = roomRepository.getBlacklist(roomUuid, pageNum, pageSize)
      // A null data or blacklist leaves the list empty, but the result still carries the server's
      // code and msg, so a failure is not turned into an empty success.
      result.data?.blacklist?.forEach {
        list.add(NERoomBlacklistMember(it.userUuid, it.userName))
      }
      NEResult(code = result.code, msg = result.msg, data = list)
    }
  }

  override fun startCloudRecord(callback: NECallback<Unit>) {
    launch(callback) {
      roomRepository.updateCloudRecordState(roomUuid, "open")
    }
  }

  override fun stopCloudRecord(callback: NECallback<Unit>) {
    launch(callback) {
      roomRepository.updateCloudRecordState(roomUuid, "close")
    }
  }

  private fun updateRoomConnectState() {
    // The room counts as connected only when both IM and RTC are connected; either one dropping
    // clears it.
    setRoomConnected(isIMConnected() && isRtcConnected())
  }

  private fun notifyRoomConnectState() {
    roomListenerRegistry.notifyListeners {
      RoomLog.i(
        "RoomContext",
        "notifyRoomConnectState,isRoomConnected:${isRoomConnected()}"
      )
      // A true state is reported as Reconnect, never as a first connect. The state is read again
      // for each listener, so a listener that changes it can affect later listeners.
      if (isRoomConnected()) {
        onRoomConnectStateChanged(NERoomConnectType.Reconnect)
      } else {
        onRoomConnectStateChanged(NERoomConnectType.Disconnect)
      }
    }
  }

  companion object
}
