/*
 * Turns chatroom messages into room events. Only custom messages are kept, each attachment string
 * is parsed into a RoomEvent, and each parsed event is pushed into the producer scope without
 * suspending.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomCustomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessageListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventFactory
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.onFailure

class RoomEventsChatroomListener(private val scope: ProducerScope<RoomEvent>) :
  IMChatroomMessageListener {

  companion object {
    private const val TAG = "RoomEventsRepository"
  }

  override fun onReceiveIMChatroomMessage(chatroomId: String, messages: List<IMChatroomMessage>) {
    val customMessages =
      messages.filterIsInstance<IMChatroomCustomMessage>()

    customMessages.forEach {
    }

    // Attachments that the factory cannot parse return null and are dropped here.
    val events =
      customMessages.mapNotNull { RoomEventFactory.parseEventFromChatroomChannel(it.attachStr) }

    events.forEach {
      RoomLog.i(TAG, "receive chatroom channel room event: " + it::class.java.simpleName)
      // trySend never suspends. If the channel is full or closed, the event is lost and only a log
      // line records it.
      scope.trySend(it).onFailure {
        RoomLog.i(TAG, "send chatroom channel room event fail: ${it?.message}")
      }
    }
  }

  /**
   * Attachment progress is ignored, since only message content produces events.
   */
  override fun onIMMessageAttachmentProgress(messageUuid: String, transferred: Long, total: Long) {}
}
