package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NERoomProfile

/**
 * Room creation parameters
 */
data class NECreateRoomParams(

  /**
   * Room ID
   */
  val roomUuid: String,

  /**
   * Room name
   */
  val roomName: String,

  /**
   * Template id
   */
  val templateId: Int,

  /**
   * Room password. If password length is 0, it means it is not locked
   */
  val password: String? = null,

  /**
   * Mic position initialization parameters. If this is set, when creating a room, the microphone position will be initialized in the room.
   */
  val seatInitParams: NESeatInitParams? = null,

  /**
   * Initialize custom key values when creating rooms
   */
  val initialProperties: Map<String, String> = emptyMap(),

  /**
   * Room feature attributes, the default is communication room
   */
  val roomProfile: NERoomProfile = NERoomProfile.COMMUNICATION,

  /**
   * Room extended field, allows developers to fill in.
   */
  val roomExt: String? = null,
)
