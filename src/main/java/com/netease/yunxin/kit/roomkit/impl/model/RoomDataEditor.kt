/*
 * Buffers edits to a RoomData. Each field is copied from the origin at construction, the
 * RoomStatesHolder setters change only these copies, and commit() writes them back into the
 * origin. Ban state changes are applied locally and also logged, so commit() can replay them
 * through the origin's own handler in the same order. Properties live in a detached PropertyHolder
 * and are merged back with updateFrom at the end of commit().
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo

internal class RoomDataEditor(private val origin: RoomData) : RoomStatesHolder {

  private var roomName: String = origin.roomName
  override var liveState: RoomLiveInfo? = origin.liveState
  private var roomExt: String? = origin.roomExt
  private var whiteboardSharingUuid: String? = origin.whiteboardSharingUuid
  private var whiteboardStateOperator: String? = origin.whiteboardStateOperator
  private var roomChatMute: RoomMuteInfo? = origin.roomChatMute
  private var roomAudioMute: RoomMuteInfo? = origin.roomAudioMute
  private var roomVideoMute: RoomMuteInfo? = origin.roomVideoMute
  // Ban state updates in arrival order, replayed on the origin by commit()
  private val banStateUpdates = mutableListOf<Pair<MuteProperty?, Boolean>>()
  override var waitingRoomState: WaitingRoomProperty = origin.waitingRoomState

  private var cloudRecordId: String? = origin.cloudRecordId
  private var cloudRecordStateOperator: String? = origin.cloudRecordStateOperator

  // Editable copy of the origin's properties, detached from the origin's holders
  override val propertyHolder: PropertyHolder =
    PropertyHolder(
      origin.propertyHolder.value.mapValues { NERoomPropertyValue(it.value.value, it.value.time) }
    ) { _, value, time -> NERoomPropertyValue(value, time) }

  override fun updateRoomName(roomName: String) {
    this.roomName = roomName
  }

  override fun updateRoomExt(roomExt: String?) {
    this.roomExt = roomExt
  }

  override fun updateWhiteboardSharingInfo(uuid: String?, operator: String?) {
    whiteboardSharingUuid = uuid
    whiteboardStateOperator = operator
  }

  /**
   * Does nothing here; commit() calls the origin's version directly instead.
   */
  override fun updateWhiteboardSharingMember() {}

  override fun updateRecordId(recordId: String?, operator: String?) {
    cloudRecordId = recordId
    cloudRecordStateOperator = operator
  }

  /**
   * Server events replace only the chat, audio or video state flagged as modified. Any other call
   * replaces all three, so a null property or category resets that state to info with null fields.
   */
  override fun updateRoomBanState(it: MuteProperty?, isFromServerEvent: Boolean) {
    banStateUpdates.add(it to isFromServerEvent)
    if(isFromServerEvent) {
      if(it?.chat?.modified == true) {
        roomChatMute = it?.chat?.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
      }

      if(it?.audio?.modified == true) {
        roomAudioMute = it?.audio?.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
      }

      if(it?.video?.modified == true) {
        roomVideoMute = it?.video?.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
      }
    }else {
      roomChatMute = it?.chat.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
      roomAudioMute = it?.audio.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
      roomVideoMute = it?.video.covertMuteDetailToRoomMuteInfo(it?.notifyExt)
    }


  }

  /**
   * Always returns a non-null RoomMuteInfo; a null detail gives null mute, operator and time but
   * keeps notifyExt.
   */
  private fun MuteDetail?.covertMuteDetailToRoomMuteInfo(
    notifyExt: String?
  ): RoomMuteInfo? =
    RoomMuteInfo(this?.mute, this?.operatorUserUuid, this?.modifyTime, notifyExt)

  fun commit() {
    origin.updateRoomName(roomName)
    origin.updateRoomExt(roomExt)
    origin.updateWhiteboardSharingInfo(whiteboardSharingUuid, whiteboardStateOperator)
    origin.updateWhiteboardSharingMember()
    origin.updateRecordId(cloudRecordId, cloudRecordStateOperator)
    origin.liveState = liveState
    origin.waitingRoomState = waitingRoomState
    // The local mute fields are never written back directly; the origin rebuilds its own from this
    // replay, and clearing the list keeps a second commit() from applying them again.
    banStateUpdates.forEach { (property, fromServer) -> origin.updateRoomBanState(property, fromServer) }
    banStateUpdates.clear()
    // Runs last, after all other state has been applied to the origin.
    origin.propertyHolder.updateFrom(propertyHolder)
  }
}
