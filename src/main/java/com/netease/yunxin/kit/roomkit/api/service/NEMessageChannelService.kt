package com.netease.yunxin.kit.roomkit.api.service

import com.netease.yunxin.kit.roomkit.api.NECallback

/**
 * Message channel service. After joining the room, this service is used to send custom messages. Note: Before use, you must joinRoom successfully to join the room.
 */
interface NEMessageChannelService : NEBaseService {

  /**
   * Add message callback
   *
   * @param listener Listener
   */
  fun addMessageChannelListener(listener: NEMessageChannelListener)

  /**
   * Remove the message callback
   *
   * @param listener Listener
   */
  fun removeMessageChannelListener(listener: NEMessageChannelListener)

  /**
   * Send business custom messages to specified people in the room
   *
   * @param roomUuid      Room ID
   * @param userUuid      The recipient ID of the custom message
   * @param commandId     Custom command word ID, no collision with the internal definition of kit.
   * @param data          Custom message content
   * @param callback      Result callback
   */
  fun sendCustomMessage(
    roomUuid: String,
    userUuid: String,
    commandId: Int,
    data: String,
    callback: NECallback<Unit>?
  )

  /**
   * Send business custom messages to specified people in the room
   *
   * @param roomUuid      Room ID
   * @param userUuid      The recipient ID of the custom message
   * @param commandId     Custom command word ID, no collision with the internal definition of kit.
   * @param data          Custom message content
   * @param injectedAuthorization Injected authentication information, the format of the character set is UTF-8.
   * @param callback      Result callback
   */
  fun sendCustomMessage(
    roomUuid: String,
    userUuid: String,
    commandId: Int,
    data: String,
    injectedAuthorization: NEInjectedAuthorization,
    callback: NECallback<Unit>?
  )

  /**
   * Send custom messages to everyone in the room
   *
   * @param roomUuid      Room ID
   * @param commandId     Custom command word ID, no collision with the internal definition of kit.
   * @param data          Custom message content
   * @param callback      Result callback
   */
  fun sendCustomMessageToRoom(
    roomUuid: String,
    commandId: Int,
    data: String,
    callback: NECallback<Unit>?
  )

  /**
   * Send custom messages to everyone in the room
   *
   * @param roomUuid      Room ID
   * @param commandId     Custom command word ID, no collision with the internal definition of kit.
   * @param data          Custom message content
   * @param injectedAuthorization Injected authentication information, the format of the character set is UTF-8.
   * @param callback      Result callback
   */
  fun sendCustomMessageToRoom(
    roomUuid: String,
    commandId: Int,
    data: String,
    injectedAuthorization: NEInjectedAuthorization,
    callback: NECallback<Unit>?
  )

}
