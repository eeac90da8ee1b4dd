/*
 * Maps each member property change event to a matching notifier and queues it through
 * notifyListenersDelay for room listeners. Before queuing, some branches update local state. A
 * name or ext change for the local user is copied into the room params, and a name change also
 * updates the chatroom nickname. Ban changes store the event's member in uid2members. Audio and
 * video ban changes also go through handleMediaBanStateChangedEvent, where the first argument
 * picks audio (true) or video (false). Event types with no branch are dropped without notice.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.impl.model.AudioBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.AudioConnectedChange
import com.netease.yunxin.kit.roomkit.impl.model.AudioStateChange
import com.netease.yunxin.kit.roomkit.impl.model.ChatBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomInOutStateChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberExtChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyChange
import com.netease.yunxin.kit.roomkit.impl.model.MemberPropertyChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoleChange
import com.netease.yunxin.kit.roomkit.impl.model.RtcInOutStateChange
import com.netease.yunxin.kit.roomkit.impl.model.ScreenShareStateChange
import com.netease.yunxin.kit.roomkit.impl.model.UserNameChange
import com.netease.yunxin.kit.roomkit.impl.model.VideoBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.VideoStateChange
import com.netease.yunxin.kit.roomkit.impl.model.WhiteboardShareStateChange
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

class MemberPropertyChangeListener(
  private val roomContext: RoomContextImpl,
) : PropertyChangeListener<MemberPropertyChangeEvent> {
  override fun onPropertyChanged(evt: MemberPropertyChangeEvent) {
    RoomLog.i("RoomContext", "member property change: $evt")
    when (evt) {
      is UserNameChange -> {
        val newValue = evt.newValue
        // Only the local user's own rename changes params and the chatroom nickname; other
        // members' renames are only notified.
        if (evt.source.userUuid == roomContext.localUserUuid) {
          roomContext.params.userName = newValue
          roomContext.chatController.updateMyChatroomNickname(newValue)
        }
        // An event without an operator passes null as the operator to the notifier.
        val operator = if (evt.operator != null) roomContext.getMember(evt.operator!!) else null
        roomContext.notifyListenersDelay(UserNameNotifier(evt, newValue, operator))
      }
      is MemberExtChange -> {
        if (evt.source.userUuid == roomContext.localUserUuid) {
          roomContext.params.ext = evt.newValue
        }
        roomContext.notifyListenersDelay(MemberExtNotifier(evt))
      }
      is RoleChange -> {
        roomContext.notifyListenersDelay(RoleNotifier(roomContext, evt))
      }
      is AudioStateChange -> {
        roomContext.notifyListenersDelay(AudioStateNotifier(evt, roomContext))
      }
      is AudioConnectedChange -> {
        roomContext.notifyListenersDelay(AudioConnectedNotifier(evt))
      }
      is ChatroomInOutStateChange -> {
        roomContext.notifyListenersDelay(ChatroomInOutNotifier(evt))
      }
      is RtcInOutStateChange -> {
        roomContext.notifyListenersDelay(RtcInOutNotifier(evt))
      }
      is ScreenShareStateChange -> {
        roomContext.notifyListenersDelay(ScreenShareNotifier(evt, roomContext))
      }
      is WhiteboardShareStateChange -> {
        roomContext.notifyListenersDelay(WhiteboardShareNotifier(evt, roomContext))
      }
      is VideoStateChange -> {
        roomContext.notifyListenersDelay(VideoStateNotifier(evt, roomContext))
      }
      is MemberPropertyChange -> {
        roomContext.notifyListenersDelay(MemberPropertyNotifier(evt))
      }
      is ChatBanStateChange -> {
        // The stored member entry is replaced by the event's member before the notifier is queued.
        roomContext.roomData.uid2members[evt.source.userUuid] = evt.source
        roomContext.notifyListenersDelay(ChatBanNotifier(evt, roomContext))
      }
      is AudioBanStateChange -> {
        roomContext.roomData.uid2members[evt.source.userUuid] = evt.source
        // `newValue == true` treats a null new value as unbanned. The operator is looked up in
        // uid2members, so an operator absent from the map is passed as null.
        roomContext.handleMediaBanStateChangedEvent(
          true, evt.newValue == true, evt.source,
          roomContext.roomData.uid2members[evt.operator]
        )
        roomContext.notifyListenersDelay(AudioBanNotifier(evt, roomContext))
      }
      is VideoBanStateChange -> {
        roomContext.roomData.uid2members[evt.source.userUuid] = evt.source
        // Follows the same order as the audio ban branch, with false selecting video.
        roomContext.handleMediaBanStateChangedEvent(
          false, evt.newValue == true, evt.source,
          roomContext.roomData.uid2members[evt.operator]
        )
        roomContext.notifyListenersDelay(VideoBanNotifier(evt, roomContext))
      }
      else -> {}
    }
  }
}
