package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.annotations.SerializedName
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

/**
 * 房间公共属性。
 *
 * chatroom 对应 JSON 字段 chatRoom：聊天室属性。
 *
 * whiteboard：白板属性。
 *
 * waitingRoom：等待室属性。
 *
 * rtc：音视频通话属性。
 *
 * extraProperties：扩展属性。
 */
data class RoomProperties(
  @SerializedName("chatRoom")
  val chatroom: ChatroomProperty? = null,
  val waitingRoom: WaitingRoomProperty? = null,
  val whiteboard: WhiteboardProperty? = null,
  val live: RoomLiveInfo? = null,
  val rtc: RtcProperty? = null,
  val record: RecordProperty? = null,
  val wbSharingUuid: WhiteboardSharingUuidProperty? = null,
  val extraProperties: Map<String, NERoomPropertyValue>? = null,
  val mute: MuteProperty? = null,
  val sip: SipCidProperty? = null,
  val roomSeat: RoomSeatProperty? = null,
  val roomProfile: RoomProfileProperty? = null, // 房间的属性信息
)
