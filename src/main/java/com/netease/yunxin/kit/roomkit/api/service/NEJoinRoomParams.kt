package com.netease.yunxin.kit.roomkit.api.service

/**
 * Room join parameters
 */
data class NEJoinRoomParams(
  /**
   * Room ID
   */
  val roomUuid: String,

  /**
   * Username
   */
  var userName: String,

  /**
   * User avatar
   */
  val avatar: String? = null,

  /**
   * Room role, use the role name set in the room template
   */
  val role: String,

  /**
   * Room password, if you enter a password to create a room, you need to enter this password
   */
  val password: String? = null,

  /**
   * Injected authentication information, the format of the character set is UTF-8.
   */
  val injectedAuthorization: NEInjectedAuthorization? = null,

  /**
   * Initialize custom key values when joining a room
   */
  val initialProperties: Map<String, String> = emptyMap(),

  /**
   * User extended information
   */
  var ext: String? = null,
) {
  // Whether the agent mode is enabled
  var agentMode: Boolean = false
}
