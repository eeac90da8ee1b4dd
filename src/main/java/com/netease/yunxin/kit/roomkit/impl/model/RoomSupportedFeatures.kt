package com.netease.yunxin.kit.roomkit.impl.model

/**
 * 表示房间支持的功能开关状态。
 *
 * @property chatroom 聊天室是否开启。true:开启
 *
 */
data class RoomSupportedFeatures(
  val rtc: Boolean,
  val chatroom: Boolean,
  val live: Boolean,
  val whiteboard: Boolean,
  val record: Boolean,
  val seat: Boolean,
  val waitingRoom: Boolean
)
