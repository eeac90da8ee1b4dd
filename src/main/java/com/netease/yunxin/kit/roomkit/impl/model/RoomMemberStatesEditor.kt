/*
 * Holds an editable snapshot of one member's states, filled from an existing
 * RoomMemberStatesHolder when it is built and written back to it only when commit runs. Plain
 * values and the mute infos are assigned directly. The property holder and the four operator
 * records are rebuilt as new objects, so changing them here does not change the origin. The
 * expected order is to construct the editor, change its fields, and then call commit.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NEClientType

/**
 * Editable copy of a member's states; [commit] writes the edited states back to [origin].
 */
internal class RoomMemberStatesEditor(private val origin: RoomMemberStatesHolder) :
  RoomMemberStatesHolder {
  override val uuid: String
  override var name: String
  override var avatar: String?
  override var role: RoomRole
  override var isAudioOn: Boolean
  override var isAudioConnected: Boolean
  override var isVideoOn: Boolean
  override var isInRtcChannelOnClientSide: Boolean
  override var isInRtcChannelOnServerSide: Boolean
  override var isInRtcChannel: Boolean
  override var isChatBanned: Boolean
  override var chatBanExpireTime: Long
  override var tempChatBannedDuration: Long
  override var isAudioBanned: Boolean
  override var audioBanExpireTime: Long
  override var tempAudioBannedDuration: Long
  override var isVideoBanned: Boolean
  override var videoBanExpireTime: Long
  override var tempVideoBannedDuration: Long
  override var isInChatroom: Boolean
  override var isSharingScreen: Boolean
  override var isSharingWhiteboard: Boolean
  override var properties: Map<String, String>
  override val propertyHolder: PropertyHolder
  override var nameOperator: String?
  override val clientType: NEClientType?
  override var ext: String?
  override val audioStateOperatorRecord: OperatorRecord
  override val videoStateOperatorRecord: OperatorRecord
  override val screenShareStateOperatorRecord: OperatorRecord
  override val whiteboardShareStateOperatorRecord: OperatorRecord
  override var chatMute: MemberMuteInfo?
  override var audioMute: MemberMuteInfo?
  override var videoMute: MemberMuteInfo?

  init {
    uuid = origin.uuid
    name = origin.name
    avatar = origin.avatar
    role = origin.role
    isAudioOn = origin.isAudioOn
    isAudioConnected = origin.isAudioConnected
    isVideoOn = origin.isVideoOn
    isInRtcChannelOnClientSide = origin.isInRtcChannelOnClientSide
    isInRtcChannelOnServerSide = origin.isInRtcChannelOnServerSide
    isInRtcChannel = origin.isInRtcChannel
    isChatBanned = origin.isChatBanned
    chatBanExpireTime = origin.chatBanExpireTime
    tempChatBannedDuration = origin.tempChatBannedDuration
    isAudioBanned = origin.isAudioBanned
    audioBanExpireTime = origin.audioBanExpireTime
    tempAudioBannedDuration = origin.tempAudioBannedDuration
    isVideoBanned = origin.isVideoBanned
    videoBanExpireTime = origin.videoBanExpireTime
    tempVideoBannedDuration = origin.tempVideoBannedDuration
    isInChatroom = origin.isInChatroom
    isSharingScreen = origin.isSharingScreen
    isSharingWhiteboard = origin.isSharingWhiteboard
    properties = origin.properties
    // Each entry becomes a new NERoomPropertyValue with the same value and time. The holder is
    // given an empty three-argument callback, so nothing is notified while this copy is edited.
    propertyHolder = PropertyHolder(origin.propertyHolder.value.mapValues { NERoomPropertyValue(it.value.value, it.value.time) }) { _, _, _ -> }
    nameOperator = origin.nameOperator
    clientType = origin.clientType
    ext = origin.ext
    // Each record is a new OperatorRecord filled through updateFrom, so the editor can change it
    // without touching the origin's record.
    audioStateOperatorRecord = OperatorRecord().also { it.updateFrom(origin.audioStateOperatorRecord) }
    videoStateOperatorRecord = OperatorRecord().also { it.updateFrom(origin.videoStateOperatorRecord) }
    screenShareStateOperatorRecord = OperatorRecord().also { it.updateFrom(origin.screenShareStateOperatorRecord) }
    whiteboardShareStateOperatorRecord = OperatorRecord().also { it.updateFrom(origin.whiteboardShareStateOperatorRecord) }
    chatMute = origin.chatMute
    audioMute = origin.audioMute
    videoMute = origin.videoMute
  }

  /**
   * Writes back only part of the state. uuid, clientType, ext, properties, isInRtcChannel,
   * isInRtcChannelOnClientSide and every ban field and ban duration are never copied, so edits to
   * them stay in this editor.
   */
  fun commit() {
    origin.name = name
    origin.avatar = avatar
    origin.role = role
    // Each operator record is copied into the origin before the flag it belongs to. By the time
    // the flag changes, the origin already holds that record.
    origin.audioStateOperatorRecord.updateFrom(audioStateOperatorRecord)
    origin.isAudioOn = isAudioOn
    origin.isAudioConnected = isAudioConnected
    origin.videoStateOperatorRecord.updateFrom(videoStateOperatorRecord)
    origin.isVideoOn = isVideoOn
    origin.isInRtcChannelOnServerSide = isInRtcChannelOnServerSide
    origin.isInChatroom = isInChatroom
    origin.screenShareStateOperatorRecord.updateFrom(screenShareStateOperatorRecord)
    origin.isSharingScreen = isSharingScreen
    origin.whiteboardShareStateOperatorRecord.updateFrom(whiteboardShareStateOperatorRecord)
    origin.isSharingWhiteboard = isSharingWhiteboard
    // The mute infos are assigned as references, so the origin and the editor share the same
    // objects afterwards.
    origin.chatMute = chatMute
    origin.audioMute = audioMute
    origin.videoMute = videoMute
    // The origin's propertyHolder is a val, so the edited entries are merged in through updateFrom
    // instead of replacing the holder.
    origin.propertyHolder.updateFrom(propertyHolder)
    origin.nameOperator = nameOperator
  }
}
