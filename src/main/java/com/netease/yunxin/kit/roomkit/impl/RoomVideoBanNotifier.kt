/*
 * Reports the room-wide video ban state to a listener, with the notify ext taken from the event's
 * room video mute and the operator given at construction.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomVideoBanStateChange

internal class RoomVideoBanNotifier(
  private val evt: RoomInfoChangeEvent,
  private val roomVideoBanStateOperator: NERoomMember?,
) : (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    // Throws ClassCastException unless the event is a RoomVideoBanStateChange.
    val roomVideoBanStateChange = evt as RoomVideoBanStateChange
    // A null newValue, or a mute that is not true, gives false.
    val roomVideoBan = if (roomVideoBanStateChange.newValue != null)
      roomVideoBanStateChange.newValue?.mute == true
    else
      false

    val notifyExt = evt.source.roomVideoMute?.notifyExt
    listener.onRoomVideoBanStateChanged(
      roomVideoBan,
      notifyExt,
      roomVideoBanStateOperator
    )
  }
}
