/*
 * Forwards seat events from the room SDK to Flutter. Each NESeatEventListener callback is relayed
 * to the matching SeatEventSink method with the same arguments. Seat indices are widened from Int
 * to Long for the channel, and the seat list is converted item by item into Pigeon.SeatItem
 * objects. When the sink is null, every event is dropped without error.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.service.NESeatEventListener
import com.netease.yunxin.kit.roomkit.api.service.NESeatItem

/**
 * The sink is fixed at construction, so an instance built with null never reaches Flutter.
 */
class SeatListenerPlatform(private val eventSink: Pigeon.SeatEventSink?) : NESeatEventListener() {

  /**
   * One no-op reply is shared by every send because nothing here waits on or inspects Dart's
   * answer.
   */
  private val reply = Pigeon.SeatEventSink.Reply<Void> {}

  override fun onSeatInvitationAccepted(seatIndex: Int, user: String, isAutoAgree: Boolean) {
    // Int to Long widening is lossless, so seat 3 arrives in Dart as 3.
    eventSink?.onSeatInvitationAccepted(seatIndex.toLong(), user, isAutoAgree, reply)
  }

  override fun onSeatInvitationCancelled(seatIndex: Int, user: String, operateBy: String) {
    eventSink?.onSeatInvitationCancelled(seatIndex.toLong(), user, operateBy, reply)
  }

  override fun onSeatInvitationReceived(seatIndex: Int, user: String, operateBy: String) {
    eventSink?.onSeatInvitationReceived(seatIndex.toLong(), user, operateBy, reply)
  }

  override fun onSeatKicked(seatIndex: Int, user: String, operateBy: String) {
    eventSink?.onSeatKicked(seatIndex.toLong(), user, operateBy, reply)
  }

  override fun onSeatLeave(seatIndex: Int, user: String) {
    eventSink?.onSeatLeave(seatIndex.toLong(), user, reply)
  }

  override fun onSeatInvitationRejected(seatIndex: Int, user: String) {
    eventSink?.onSeatInvitationRejected(seatIndex.toLong(), user, reply)
  }

  override fun onSeatManagerAdded(managers: MutableList<String>) {
    // The manager list is passed straight through without conversion, unlike the seat list below.
    eventSink?.onSeatManagerAdded(managers, reply)
  }

  override fun onSeatManagerRemoved(managers: MutableList<String>) {
    eventSink?.onSeatManagerRemoved(managers, reply)
  }

  override fun onSeatRequestApproved(seatIndex: Int, user: String, operateBy: String, isAutoAgree: Boolean) {
    eventSink?.onSeatRequestApproved(seatIndex.toLong(), user, operateBy, isAutoAgree, reply)
  }

  override fun onSeatRequestCancelled(seatIndex: Int, user: String) {
    eventSink?.onSeatRequestCancelled(seatIndex.toLong(), user, reply)
  }

  override fun onSeatRequestRejected(seatIndex: Int, user: String, operateBy: String) {
    eventSink?.onSeatRequestRejected(seatIndex.toLong(), user, operateBy, reply)
  }

  override fun onSeatRequestSubmitted(seatIndex: Int, user: String) {
    eventSink?.onSeatRequestSubmitted(seatIndex.toLong(), user, reply)
  }

  override fun onSeatListChanged(seatItems: MutableList<NESeatItem>) {
    // The new list keeps the order of seatItems. An empty input still produces one event with an
    // empty list when the sink is present.
    val converted = mutableListOf<Pigeon.SeatItem>()
    for (item in seatItems) {
      converted.add(Pigeon.SeatItem.Builder()
        .setUserName(item.userName)
        .setUser(item.user)
        .setUpdated(item.updated)
        .setStatus(item.status)
        .setOnSeatType(item.onSeatType)
        .setIndex(item.index)
        .setIcon(item.icon)
        .build())
    }
    // The whole list goes out as a single event rather than one event per seat.
    eventSink?.onSeatListChanged(converted, reply)
  }

}
