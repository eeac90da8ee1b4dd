/*
 * Applies each room-info change event to the room context and reports it to room listeners through
 * notifyListenersDelay. A when on the event type picks the branch. The name and ext branches store
 * the new value in the context before notifying, and the audio and video ban branches call
 * handleMediaBanStateChangedEvent first. The whiteboard branch only refreshes the affected
 * members' sharing flags, and the waiting-room branch only forwards the new state to the waiting
 * room controller.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomLiveState
import com.netease.yunxin.kit.roomkit.impl.model.RoomAudioBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomChatBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomCloudRecordChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomExtChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomLiveStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomLockStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNameChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomPropertyChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomRemainingSecondsRenew
import com.netease.yunxin.kit.roomkit.impl.model.RoomVideoBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomWaitingRoomStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomWhiteboardStateChange
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeListener
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class RoomInfoPropertyChangeListener(private val roomContext: RoomContextImpl) :
  PropertyChangeListener<RoomInfoChangeEvent> {
  override fun onPropertyChanged(evt: RoomInfoChangeEvent) {
    RoomLog.i("RoomContext", "room info property change: $evt")
    when (evt) {
      is RoomNameChange -> {
        roomContext.setRoomName(evt.newValue)
        roomContext.notifyListenersDelay(roomNameChangeNotifier(evt))
      }
      is RoomExtChange -> {
        roomContext.setRoomExt(evt.newValue)
        roomContext.notifyListenersDelay { listener ->
          if (evt.oldValue != evt.newValue) {
            listener.onRoomExtChanged(evt.newValue)
          }
        }
      }
      is RoomWhiteboardStateChange -> {
        val whiteboardStateOperator = roomContext.roomData.whiteboardStateOperator
        // Both the member who held the whiteboard before and the one holding it now are refreshed,
        // so each gets its flag recomputed; a null side is skipped.
        evt.oldValue?.let { updateMemberWhiteboardState(roomContext, it, whiteboardStateOperator) }
        evt.newValue?.let { updateMemberWhiteboardState(roomContext, it, whiteboardStateOperator) }
      }
      is RoomLiveStateChange -> {
        roomContext.notifyListenersDelay { listener ->
          if (evt.oldValue?.state != evt.newValue?.state) {
            listener.onRoomLiveStateChanged(evt.newValue?.state ?: NERoomLiveState.INIT)
          }
        }
      }
      is RoomPropertyChange -> {
        roomContext.notifyListenersDelay { listener ->
          if (evt.detail.added.isNotEmpty() || evt.detail.updated.isNotEmpty()) {
            listener.onRoomPropertiesChanged(
              (evt.detail.added + evt.detail.updated).associateTo(mutableMapOf()) {
                it.value.name to it.value.value
              }
            )
          }
          // Deletions use a separate callback, so one event can make the same listener receive
          // both callbacks.
          if (evt.detail.removed.isNotEmpty()) {
            listener.onRoomPropertiesDeleted(
              evt.detail.removed.associateTo(mutableMapOf()) { it.value.name to it.value.value }
            )
          }
        }
      }
      is RoomLockStateChange -> {
        roomContext.notifyListenersDelay { listener ->
          listener.onRoomLockStateChanged(evt.isLock)
        }
      }
      is RoomRemainingSecondsRenew -> {
        roomContext.notifyListenersDelay { listener ->
          listener.onRoomRemainingSecondsRenewed(evt.newValue)
        }
      }
      is RoomChatBanStateChange -> {
        roomContext.notifyListenersDelay { listener ->
          listener.onRoomChatBanStateChanged(
            evt.newValue?.mute == true,
            evt.source.roomChatMute?.notifyExt,
            roomContext.getMember(evt.source.roomChatMute?.operatorUserUuid ?: "")
          )
        }
      }
      is RoomAudioBanStateChange -> {
        // The operator member is looked up once and shared by the media-ban handling and the
        // notifier. The first argument true marks audio; the video branch passes false.
        val member = roomContext.getMember(evt.source.roomAudioMute?.operatorUserUuid ?: "")
        roomContext.handleMediaBanStateChangedEvent(true, evt.newValue?.mute == true, null, member)
        roomContext.notifyListenersDelay(roomAudioBanStateNotifier(evt, member))
      }
      is RoomVideoBanStateChange -> {
        val member = roomContext.getMember(evt.source.roomVideoMute?.operatorUserUuid ?: "")
        roomContext.handleMediaBanStateChangedEvent(false, evt.newValue?.mute == true, null, member)
        roomContext.notifyListenersDelay(roomVideoBanStateNotifier(evt, member))
      }
      is RoomCloudRecordChange -> {
        roomContext.notifyListenersDelay(roomCloudRecordNotifier(roomContext, evt))
      }
      is RoomWaitingRoomStateChange -> {
        roomContext.waitingRoomController.updateWaitingRoomState(evt.newValue)
      }
    }
  }

  private fun updateMemberWhiteboardState(
    roomContext: RoomContextImpl,
    member: RoomMemberImpl,
    operator: String?
  ) {
    // Sharing state is read from the context rather than the event. The operator record is set
    // before the member flag, using the room-level operator for both members.
    val isSharing = roomContext.isMemberWhiteboardSharing(member.uuid)
    member.whiteboardShareStateOperatorRecord.set(isSharing, operator)
    member.isSharingWhiteboard = isSharing
  }
}
