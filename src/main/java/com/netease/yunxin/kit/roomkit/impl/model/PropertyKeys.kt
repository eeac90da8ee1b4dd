/*
 * Names the string keys used for room and member properties, and groups some of them into sets of
 * keys marked for internal use at room level and at member level.
 */
package com.netease.yunxin.kit.roomkit.impl.model

internal object PropertyKeys {
  internal const val WHITEBOARD_SHARING_UUID = "wbSharingUuid"

  const val RTC = "rtc"
  const val LOCK = "lock"
  const val WHITEBOARD = "whiteboard"

  const val SEAT = "roomSeat"
  const val SEAT_COUNT = "seatCount"
  const val SEAT_INVITE_MODE = "inviteMode"
  const val SEAT_APPLY_MODE = "applyMode"

  const val SIP = "sip"

  const val LIVE = "live"

  const val WAITING_ROOM = "waitingRoom"
  const val CHATROOM = "chatRoom"
  const val RECORD = "record"

  const val ROOM_PROFILE = "roomProfile"

  const val MUTE = "mute"

  const val AUDIO_DISCONNECTED = "audioDisconnected"

  /**
   * Room-level keys marked internal; keys such as RTC, LIVE or MUTE are not in this set.
   */
  val internalUseRoomPropertyKeys =
    setOf(
      LOCK,
      WHITEBOARD_SHARING_UUID,
      SIP,
      SEAT,
      ROOM_PROFILE,
      WAITING_ROOM
    )

  val internalUseMemberPropertyKeys = setOf(AUDIO_DISCONNECTED)
}
