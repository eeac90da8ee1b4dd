/*
 * Declares the chat operations a room exposes: joining and leaving chatrooms, muting members,
 * recalling and fetching messages, and sending text, file and image messages. Most operations come
 * in two overloads, one without an NEChatroomType and one that takes it to pick the chatroom.
 * Results come back asynchronously through an NECallback rather than as return values. Callbacks
 * for join, leave, mute and send are optional and default to null, while queries and recall
 * require one.
 */
package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption

interface NERoomChatController : NEBaseController {

    /**
     * Overload without a chatroom type; the typed overload below names which chatroom to join.
     */
    fun joinChatroom(callback: NECallback<Unit>? = null)

    fun leaveChatroom(callback: NECallback<Unit>? = null)

    /**
    加入聊天室
     */
    fun joinChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>? = null)

    /**
    离开聊天室
     */
    fun leaveChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>? = null)

    /**
     * 禁言聊天
     */
    fun banMemberChat(userUuid: String, duration: Long, notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * Counterpart of banMemberChat; unlike the ban, it takes no duration.
     */
    fun unbanMemberChat(userUuid: String, notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * The callback is required here because the list of banned members is the only result.
     */
    fun getChatBannedMembers(callback: NECallback<List<NERoomMember>>)

    /**
     * Deprecated in favor of the overload that also takes an NEChatroomType; both take the
     * message's uuid and its time.
     */
    @Deprecated(message = "use recallChatroomMessage")
    fun recallChatroomMessage(
        messageUuid: String,
        messageTime: Long,
        callback: NECallback<Unit>,
    )

    fun recallChatroomMessage(
        messageUuid: String,
        messageTime: Long,
        chatroomType: NEChatroomType,
        callback: NECallback<Unit>,
    )

    /**
     * 查询聊天室成员
     * @param [type] 用于判断取哪一种角色的成员列表
     */
    fun fetchChatroomMembers(type: NEChatroomMemberQueryType, limit: Int, callback: NECallback<List<NEChatroomMember>>)

    /**
     * Typed overload of the member query above, where type still selects which role's member list
     * is returned.
     */
    fun fetchChatroomMembers(type: NEChatroomMemberQueryType,
                             limit: Int,
                             roomType: NEChatroomType,
                             callback: NECallback<List<NEChatroomMember>>)

    /**
     * Search criteria are bundled in an NERoomHistoryMessageSearchOption, and the matching
     * messages come back through the callback.
     */
    fun fetchChatroomHistoryMessages(options: NERoomHistoryMessageSearchOption,
                                     callback: NECallback<List<NERoomChatMessage>>)

    /**
     * Text sends pass the resulting NERoomChatMessage to the callback when one is given.
     */
    fun sendBroadcastTextMessage(message: String, callback: NECallback<NERoomChatMessage>? = null)

    fun sendDirectTextMessage(userUuid: String, message: String, callback: NECallback<NERoomChatMessage>? = null)

    fun sendGroupTextMessage(
        userUuids: List<String>,
        message: String,
        callback: NECallback<NERoomChatMessage>? = null,
    )

    /**
     * File and image sends take a messageUuid supplied by the caller, along with a local path and
     * a list of member uuids.
     */
    fun sendFileMessage(
        messageUuid: String,
        filePath: String,
        userUuids: List<String>,
        callback: NECallback<NERoomChatMessage>? = null,
    )

    fun sendImageMessage(
        messageUuid: String,
        imagePath: String,
        userUuids: List<String>,
        callback: NECallback<NERoomChatMessage>? = null,
    )

    /**
    发送普通文本消息
     */
    fun sendBroadcastTextMessage(message: String,
                                 chatroomType: NEChatroomType,
                                 callback: NECallback<NERoomChatMessage>? = null)

    /**
    发送定向文本消息
     */
    fun sendDirectTextMessage(userUuid: String,
                              message: String,
                              chatroomType: NEChatroomType,
                              callback: NECallback<NERoomChatMessage>? = null)

    /**
    发送群组文本消息
     */ fun sendGroupTextMessage(userUuids: List<String>,
                                  message: String,
                                  chatroomType: NEChatroomType,
                                  callback: NECallback<NERoomChatMessage>? = null)

    /**
    发送文件消息
     */
    fun sendFileMessage(messageUuid: String,
                        filePath: String,
                        userUuids: List<String>,
                        chatroomType: NEChatroomType,
                        callback: NECallback<NERoomChatMessage>? = null)

    /**
    发送图片消息
     */
    fun sendImageMessage(messageUuid: String,
                         imagePath: String,
                         userUuids: List<String>,
                         chatroomType: NEChatroomType,
                         callback: NECallback<NERoomChatMessage>? = null)

    /**
    下载附件
     */
    fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>? = null)

    /**
    取消下载附件
     */
    fun cancelDownloadAttachment(messageUuid: String, callback: NECallback<Unit>? = null)
}
