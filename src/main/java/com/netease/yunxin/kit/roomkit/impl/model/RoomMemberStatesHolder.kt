/*
 * Describes a room member whose state can be changed in place. It extends NERoomMember, makes
 * several of its members writable, and adds role, client-side and server-side RTC channel flags, a
 * property holder, operator records and mute infos.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NERoomMember

internal interface RoomMemberStatesHolder : NERoomMember {
  override val uuid: String
  override var name: String
  override var avatar: String?
  var role: RoomRole
  override var isAudioOn: Boolean
  override var isAudioConnected: Boolean
  override var isVideoOn: Boolean
  var isInRtcChannelOnClientSide: Boolean
  var isInRtcChannelOnServerSide: Boolean
  /**
   * The ban flags, expiry times and temporary durations stay read-only here, so code that holds
   * only this interface cannot change them.
   */
  override val isChatBanned: Boolean
  override val chatBanExpireTime: Long
  override val tempChatBannedDuration: Long
  override val isAudioBanned: Boolean
  override val audioBanExpireTime: Long
  override val tempAudioBannedDuration: Long
  override val isVideoBanned: Boolean
  override val videoBanExpireTime: Long
  override val tempVideoBannedDuration: Long
  override var isInChatroom: Boolean
  override var isSharingScreen: Boolean
  override var isSharingWhiteboard: Boolean
  val propertyHolder: PropertyHolder
  var nameOperator : String?
  override var ext: String?
  val audioStateOperatorRecord: OperatorRecord
  val videoStateOperatorRecord: OperatorRecord
  val screenShareStateOperatorRecord: OperatorRecord
  val whiteboardShareStateOperatorRecord: OperatorRecord
  var audioMute: MemberMuteInfo?
  var videoMute: MemberMuteInfo?
  var chatMute: MemberMuteInfo?
}
