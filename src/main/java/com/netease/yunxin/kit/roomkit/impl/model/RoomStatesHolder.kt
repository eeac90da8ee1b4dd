/*
 * Declares the internal contract for reading and changing a room's runtime state: only the
 * waiting-room and live states have both a getter and a setter, while the other values are changed
 * only through update calls.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

internal interface RoomStatesHolder {

  fun getPropertyHolder(): PropertyHolder

  fun getWaitingRoomState(): WaitingRoomProperty?

  fun setWaitingRoomState(waitingRoomProperty: WaitingRoomProperty?)

  fun getLiveState(): RoomLiveInfo?

  fun setLiveState(liveProperty: RoomLiveInfo?)

  fun updateRoomBanState(mute: MuteProperty?, fromServerEvent: Boolean)

  fun updateRoomName(roomName: String?)

  fun updateRoomExt(roomExt: String?)

  fun updateRecordId(recordId: String?, userUuid: String?)

  fun updateWhiteboardSharingInfo(uid: String?, operateBy: String?)

  fun updateWhiteboardSharingMember()
}
