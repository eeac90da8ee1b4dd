/*
 * Declares the instant messaging operations the room kit relies on: SDK setup, login and logout,
 * joining and leaving chatrooms, sending text, file and image messages, history and member
 * queries, attachment download and cancel, tag and nickname updates, and log upload. Listeners for
 * chatroom messages and auth events are added and removed in pairs, and pass-through data is
 * delivered to a plain String callback. Most network operations are suspend functions that also
 * report their outcome through an NECallback, so callers must be in a coroutine and handle the
 * callback.
 */
package com.netease.yunxin.kit.roomkit.impl.im

import android.content.Context
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.yunxin.kit.corekit.im.model.NEHistoryMessageSearchOption
import com.netease.yunxin.kit.corekit.im.model.NEHistoryMessageSearchOptionByTags
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomKitOptions
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEIMServerConfig
import com.netease.yunxin.kit.roomkit.impl.repository.BaseRepository

interface IMRepository : BaseRepository {

    companion object {
        /**
         * The version is copied from IMRepositoryImpl's version when this companion is first
         * initialized.
         */
        val version: String = IMRepositoryImpl.version
    }

    fun initialize(
        context: Context,
        roomKitOptions: NERoomKitOptions,
        serverConfig: NEIMServerConfig,
        callback: NECallback<Unit>
    )

    /**
     * Takes the same arguments as login plus an authType string that is passed through.
     */
    fun loginByAuthType(account: String, imStaticToken: String, appKey: String, authType: String, callback: NECallback<Unit>)

    fun login(account: String, imStaticToken: String, appKey: String, callback: NECallback<Unit>)

    fun logout()

    fun leaveChatroom(chatroomId: String)

    /**
     * The callback and senderExtension default to null, so callers may omit them; receivers and
     * message are nullable too.
     */
    suspend fun sendChatroomTextMessage(chatroomId: String, receivers: List<String>?, message: String?, senderExtension: Map<String, Any>? = null, chatroomType: NEChatroomType, callback: NECallback<NERoomChatMessage>? = null)

    /**
     * messageKey and the nullable local filePath identify the file being sent; the image variant
     * below takes the same shape.
     */
    suspend fun sendChatroomFileMessage(chatroomId: String, receivers: List<String>?, messageKey: String, filePath: String?, senderExtension: Map<String, Any>? = null, chatroomType: NEChatroomType, callback: NECallback<NERoomChatMessage>? = null)

    suspend fun sendChatroomImageMessage(chatroomId: String, receivers: List<String>?, messageKey: String, imagePath: String?, senderExtension: Map<String, Any>? = null, chatroomType: NEChatroomType, callback: NECallback<NERoomChatMessage>? = null)

    /**
     * Two overloads share this name and differ only in the search option type, one taking
     * NEHistoryMessageSearchOptionByTags.
     */
    suspend fun fetchChatroomHistoryMessages(chatroomId: String, options: NEHistoryMessageSearchOption, roomType: NEChatroomType, callback: NECallback<List<NERoomChatMessage>>)

    suspend fun fetchChatroomHistoryMessages(chatroomId: String, options: NEHistoryMessageSearchOptionByTags, roomType: NEChatroomType, callback: NECallback<List<NERoomChatMessage>>)

    /**
     * type, time and limit are handed to the member query, and results arrive as ChatRoomMember
     * objects from the IM SDK.
     */
    suspend fun fetchChatRoomMembers(chatroomId: String, type: MemberQueryType, time: Long, limit: Int, callback: NECallback<List<ChatRoomMember>>)
    fun addChatroomMessageListener(listener: IMChatroomMessageListener)
    fun removeChatroomMessageListener(listener: IMChatroomMessageListener)
    fun addAuthListener(listener: IMAuthListener)
    fun removeAuthListener(listener: IMAuthListener)

    suspend fun updateMyChatroomInfo(chatroomId: String, nickname: String?)

    /**
     * Attachments are addressed by message UUID; the callback is optional in both cancel and
     * download.
     */
    fun cancelDownloadAttachment(messageUuid: String, callback: NECallback<Unit>? = null)

    fun downloadAttachment(messageUuid: String, thumb: Boolean, callback: NECallback<Unit>? = null)

    /**
     * 更新直播间标签
     */
    suspend fun updateChatroomTags(chatroomId: String, tags: String, notifyTargetTags: String, callback: NECallback<Unit>)
    suspend fun joinChatroom(chatroomId: String, nickname: String, avatar: String, tags: String, notifyTargetTags: String, callback: NECallback<Unit>)
    suspend fun uploadLogs(callback: NECallback<String>?)

    fun observePassThroughData(action: (String) -> Unit)
}
