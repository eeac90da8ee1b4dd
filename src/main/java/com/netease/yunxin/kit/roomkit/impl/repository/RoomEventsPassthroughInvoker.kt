/*
 * Acts as a function that takes a raw passthrough payload string and parses it into a RoomEvent.
 * Each non-null event is forwarded into the producer scope, and payloads that fail to parse are
 * ignored without logging.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventFactory
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

internal class RoomEventsPassthroughInvoker(private val scope: ProducerScope<RoomEvent>) :
  (String) -> Unit {

  companion object {
    private const val TAG = "RoomEventsRepository"
  }

  override fun invoke(data: String) {
    val event = RoomEventFactory.parseEvent(data)
    if (event != null) {
      RoomLog.i(TAG, "receive passthrough channel room event: " + event::class.java.simpleName)
      // On a full or closed channel the event is dropped after logging.
      scope.trySend(event).onFailure {
        RoomLog.i(TAG, "send passthrough channel room event fail: ${it?.message}")
      }
    }
  }
}
