/*
 * Connects a room's chat feature to the IM chatroom layer. Each call first picks the chatroom id
 * from RoomData: the common chatroom or the waiting-room chatroom. Joins, leaves, sends, downloads
 * and queries then go to IMRepository, while ban, unban and recall go to the room and NIM
 * repositories. Many public calls log, wrap the caller's callback in ApiEventCallback for
 * reporting, and run their work on roomContextScope. Incoming messages travel the other way: a
 * listener, registered at construction when chat is supported, turns IM messages into room message
 * models and notifies room listeners. Sender and receiver accounts travel in a sender-extension
 * map that buildMessageExtension writes and parseChatroomMessageExtension reads.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.corekit.im.model.NEHistoryMessageSearchOptionByTags
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NECallback2
import com.netease.yunxin.kit.roomkit.api.NEChatroomMemberQueryType
import com.netease.yunxin.kit.roomkit.api.NERoomChatController
import com.netease.yunxin.kit.roomkit.api.NERoomChatEventType
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomMember
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.failure
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.onResult
import com.netease.yunxin.kit.roomkit.impl.CallbackExt.successWith
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomCustomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomFileMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomImageMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomMessageListener
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomNotificationMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMChatroomTextMessage
import com.netease.yunxin.kit.roomkit.impl.im.IMRepository
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import com.netease.yunxin.kit.roomkit.impl.model.RoomCustomMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.RoomFileMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomImageMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberObserverImpl
import com.netease.yunxin.kit.roomkit.impl.model.RoomNotificationMessages
import com.netease.yunxin.kit.roomkit.impl.model.RoomTextMessages
import com.netease.yunxin.kit.roomkit.impl.repository.NimRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import com.netease.yunxin.kit.roomkit.impl.utils.RoomUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Chatroom ids are not cached. They are read from roomData on every call, so each operation sees
 * the room's chat state at the moment it is called, not at construction.
 */
class NERoomChatControllerImpl(
    internal val roomData: RoomData,
    private val roomListenerRegistry: ListenerRegistry<NERoomListener>,
    private val imRepository: IMRepository,
    private val retrofitNimService: NimRepository,
    private val roomContextScope: CoroutineScope,
    private val roomApiReporter: InRoomReporter,
    internal val retrofitRoomService: RoomRepository,
) : CoroutineRunner(), NERoomChatController, IDestroyable {

    /**
     * Captured once at construction and used only by recall. Ban and unban read roomData.roomUuid
     * at call time instead.
     */
    private val roomUuid = roomData.roomUuid

    var index: Int = 0

    /**
     * Returns null when the room has no chatroom state at all, and that null makes every
     * COMMON-type operation fail with 1004.
     */
    private fun getChatroomId(): String? {
        return roomData.chatroomState?.chatroomId
    }

    /**
     * Unlike the common chatroom, waitingRoomState itself is dereferenced directly here; only its
     * chatroomId may be null.
     */
    private fun getWaitingChatroomId(): String? {
        return roomData.waitingRoomState.chatroomId
    }

    /**
     * True when either chatroom has a non-empty id. For example, a room with only a waiting-room
     * id still counts as supported, so the per-type null check in each caller is what guards the
     * common chatroom.
     */
    override fun isSupported(): Boolean {
        return !getChatroomId().isNullOrEmpty() || !getWaitingChatroomId().isNullOrEmpty()
    }

    override fun joinChatroom(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "joinChatroom")
        // The single-argument form always targets the COMMON chatroom.
        joinChatroom(NEChatroomType.COMMON, callback)
    }

    override fun joinChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "joinChatroom chatroomType = $chatroomType")
        val chatroomId = getChatroomIdByType(chatroomType)
        // This check runs synchronously on the caller's thread, before any ApiEvent exists, so a
        // 1004 failure here is not reported through roomApiReporter.
        if (chatroomId == null) {
            callback?.onResult(1004, "joinChatroom but chatroomId is null")
            return
        }
        roomContextScope.launch {
            val apiEvent = ApiEvent("joinChatroom")
            val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
            //check if IM feature supported
            if (!isSupported()) {
                eventCallback.onResult(-1, "Feature unsupported")
                return@launch
            }

            // Tags are taken from the local member's role at join time, so a later role change
            // does not retag this join; updateChatroomTags handles updates.
            val tags = RoomUtils.getChatroomTags(roomData.localMember.role.name)
            val notifyTags = RoomUtils.getChatroomNotifyTags()
            // IMRepository delivers the join result through eventCallback, which both reports the
            // event and forwards the result to the caller.
            imRepository.joinChatroom(
                chatroomId,
                roomData.localMember.name,
                roomData.localMember.avatar,
                tags,
                notifyTags,
                eventCallback
            )
        }
    }

    override fun leaveChatroom(callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "leaveChatroom")
        leaveChatroom(NEChatroomType.COMMON, callback)
    }

    /**
     * Runs synchronously, with no coroutine. Success is reported right after asking the repository
     * to leave, without waiting for any result from it. The event name includes the chatroom type.
     */
    override fun leaveChatroom(chatroomType: NEChatroomType, callback: NECallback<Unit>?) {
        val apiEvent = ApiEvent("leaveChatroom chatroomType:$chatroomType")
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        val chatroomId = getChatroomIdByType(chatroomType)
        if (chatroomId != null) {
            imRepository.leaveChatroom(chatroomId)
            eventCallback.successWith(Unit)
        } else {
            // A missing id for the requested type is the only failure path here.
            eventCallback.failure()
        }
    }

    /**
     * Only ever updates the common chatroom. The raw callback is used, so this operation is not
     * reported as an ApiEvent.
     */
    fun updateChatroomTags(tags: String, notifyTags: String?, callback: NECallback<Unit>?) {
        roomContextScope.launch {
            val chatroomId = getChatroomId()
            if (isSupported() && chatroomId != null) {
                imRepository.updateChatroomTags(chatroomId, tags, notifyTags, callback)
            } else {
                // Reached when chat is unsupported or when only the waiting-room id exists.
                callback?.onResult(-1, "Feature unsupported")
            }
        }
    }

    override fun sendBroadcastTextMessage(
        message: String,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendBroadcastTextMessage: message=$message")
        sendBroadcastTextMessage(message, NEChatroomType.COMMON, callback)
    }

    override fun sendBroadcastTextMessage(
        message: String,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendBroadcastTextMessage: message=$message chatroomType=$chatroomType")
        val apiEvent = ApiEvent("sendBroadcastTextMessage")
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        // A null receiver list makes the extension carry only fromAccount, which marks the message
        // as a broadcast.
        sendTextMessageInner(null, message, chatroomType, eventCallback)
    }

    override fun sendDirectTextMessage(
        userUuid: String,
        message: String,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendDirectTextMessage: userUuid=$userUuid")
        sendDirectTextMessage(userUuid, message, NEChatroomType.COMMON, callback)
    }

    override fun sendDirectTextMessage(
        userUuid: String,
        message: String,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendDirectTextMessage: userUuid=$userUuid chatroomType=$chatroomType")
        val apiEvent = ApiEvent("sendDirectTextMessage")
        apiEvent.addParam("userUuid", userUuid)
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        // A direct message is a group send with a one-element receiver list, so receivers see it
        // in toAccounts.
        sendTextMessageInner(listOf(userUuid), message, chatroomType, eventCallback)
    }

    override fun sendGroupTextMessage(
        userUuids: List<String>,
        message: String,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendGroupTextMessage: userUuids=$userUuids")
        sendGroupTextMessage(userUuids, message, NEChatroomType.COMMON, callback)
    }

    override fun sendGroupTextMessage(
        userUuids: List<String>,
        message: String,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendGroupTextMessage: userUuids=$userUuids chatroomType=$chatroomType")
        val apiEvent = ApiEvent("sendGroupTextMessage")
        apiEvent.addParam("userUuids", userUuids)
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        // The list is passed as given. An empty list yields an extension without toAccounts, the
        // same extension a broadcast gets, although the empty list still reaches the repository.
        sendTextMessageInner(userUuids, message, chatroomType, eventCallback)
    }

    /**
     * Callers pass an already wrapped ApiEventCallback, so unlike joinChatroom, even the 1004
     * failure below is reported.
     */
    private fun sendTextMessageInner(
        receivers: List<String>?,
        message: String,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        val chatroomId = getChatroomIdByType(chatroomType)
        if (chatroomId == null) {
            callback?.onResult(1004, "joinChatroom but chatroomId is null")
            return
        }
        roomContextScope.launch {
            if (isSupported()) {
                // Built inside the coroutine so fromAccount is the local member's uuid at send
                // time.
                val extension = buildMessageExtension(receivers)
                imRepository.sendChatroomTextMessage(
                    chatroomId,
                    receivers,
                    message,
                    extension,
                    chatroomType,
                    callback
                )
            } else {
                callback?.onResult(-1, "Feature unsupported")
            }
        }
    }

    override fun sendImageMessage(
        messageUuid: String,
        imagePath: String,
        userUuids: List<String>?,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendImageMessage: userUuids=$userUuids, filePath=$imagePath")
        sendImageMessage(messageUuid, imagePath, userUuids, NEChatroomType.COMMON, callback)
    }

    override fun sendImageMessage(
        messageUuid: String,
        imagePath: String,
        userUuids: List<String>?,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(
            TAG,
            "sendImageMessage: userUuids=$userUuids, filePath=$imagePath chatroomType=$chatroomType"
        )
        val chatroomId = getChatroomIdByType(chatroomType)
        // As with joining, this early failure goes to the raw callback before the ApiEvent is
        // created, so it is not reported.
        if (chatroomId == null) {
            callback?.onResult(1004, "joinChatroom but chatroomId is null")
            return
        }
        roomContextScope.launch {
            val apiEvent = ApiEvent("sendImageMessage")
            // The image path and caller-chosen messageUuid are recorded so the report can be
            // matched with later attachment progress or downloads by uuid.
            apiEvent.addParam("imagePath", imagePath)
            apiEvent.addParam("messageUuid", messageUuid)
            val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
            if (isSupported()) {
                // Null or empty userUuids produce a broadcast extension; otherwise toAccounts
                // lists the recipients.
                val extension = buildMessageExtension(userUuids)
                imRepository.sendChatroomImageMessage(
                    chatroomId,
                    userUuids,
                    messageUuid,
                    imagePath,
                    extension, chatroomType, eventCallback
                )
            } else {
                eventCallback.onResult(-1, "Feature unsupported")
            }
        }
    }

    override fun sendFileMessage(
        messageUuid: String,
        filePath: String,
        userUuids: List<String>?,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(TAG, "sendFileMessage: userUuids=$userUuids, filePath=$filePath")
        sendFileMessage(messageUuid, filePath, userUuids, NEChatroomType.COMMON, callback)
    }

    override fun sendFileMessage(
        messageUuid: String,
        filePath: String,
        userUuids: List<String>?,
        chatroomType: NEChatroomType,
        callback: NECallback<NERoomChatMessage>?
    ) {
        RoomLog.api(
            TAG,
            "sendFileMessage: userUuids=$userUuids, filePath=$filePath chatroomType=$chatroomType"
        )
        val chatroomId = getChatroomIdByType(chatroomType)
        // Same early, unreported 1004 failure as the image path.
        if (chatroomId == null) {
            callback?.onResult(1004, "joinChatroom but chatroomId is null")
            return
        }
        roomContextScope.launch {
            val apiEvent = ApiEvent("sendFileMessage")
            apiEvent.addParam("filePath", filePath)
            apiEvent.addParam("messageUuid", messageUuid)
            // Unlike the image send, file sends also record the recipients in the event.
            apiEvent.addParam("userUuids", userUuids)
            val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)

            if (isSupported()) {
                val extension = buildMessageExtension(userUuids)
                imRepository.sendChatroomFileMessage(
                    chatroomId,
                    userUuids,
                    messageUuid,
                    filePath,
                    extension,
                    chatroomType,
                    eventCallback
                )
            } else {
                eventCallback.onResult(-1, "Feature unsupported")
            }
        }
    }

    /**
     * Needs no chatroom id, only the support check, and runs on the caller's thread without
     * launching a coroutine.
     */
    override fun downloadAttachment(messageUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "Download attachment: messageUuid=$messageUuid")
        val apiEvent = ApiEvent("downloadAttachment")
        apiEvent.addParam("messageUuid", messageUuid)
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        if (isSupported()) {
            imRepository.downloadAttachment(messageUuid, false, eventCallback)
        } else {
            eventCallback.onResult(-1, "Feature unsupported")
        }
    }

    /**
     * Identifies the transfer by messageUuid alone, like downloadAttachment, and also runs
     * synchronously.
     */
    override fun cancelDownloadAttachment(messageUuid: String, callback: NECallback<Unit>?) {
        RoomLog.api(TAG, "Cancel download attachment: messageUuid=$messageUuid")
        val apiEvent = ApiEvent("cancelDownloadAttachment")
        apiEvent.addParam("messageUuid", messageUuid)
        val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
        if (isSupported()) {
            imRepository.cancelDownloadAttachment(messageUuid, eventCallback)
        } else {
            eventCallback.onResult(-1, "Feature unsupported")
        }
    }

    /**
     * Example: receivers ["u2","u3"] gives {fromAccount: localUuid, toAccounts: ["u2","u3"]}; null
     * or empty receivers give only {fromAccount: localUuid}. parseChatroomMessageExtension reads
     * the same two keys back on receipt.
     */
    private fun buildMessageExtension(receivers: List<String>?): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put(EXTENSION_KEY_FROM_ACCOUNT, roomData.localMember.userUuid)
            if (!receivers.isNullOrEmpty()) {
                put(EXTENSION_KEY_TO_ACCOUNTS, receivers)
            }
        }
    }

    override fun fetchChatroomMembers(
        type: NEChatroomMemberQueryType,
        limit: Int,
        callback: NECallback<MutableList<NEChatroomMember>?>?
    ) {
        RoomLog.api(TAG, "fetchChatroomMembers: type=$type, limit=$limit")
        // Delegates with the COMMON chatroom type.
        fetchChatroomMembers(type, limit, NEChatroomType.COMMON, callback)
    }

    override fun fetchChatroomMembers(
        type: NEChatroomMemberQueryType,
        limit: Int,
        roomType: NEChatroomType,
        callback: NECallback<MutableList<NEChatroomMember>?>?
    ) {
        val chatroomId = getChatroomIdByType(roomType)
        // Reported directly to the raw callback, before the ApiEvent exists.
        if (chatroomId == null) {
            callback?.onResult(
                1004,
                "fetchChatroomMembers but chatroomId is null"
            )
            return
        }
        roomContextScope.launch {
            val apiEvent = ApiEvent("fetchChatroomMembers")
            apiEvent.addParam("type", type)
            apiEvent.addParam("limit", limit)
            val eventCallback = ApiEventCallback(roomApiReporter, apiEvent, callback)
            // A one-to-one mapping onto the IM query types. The when is exhaustive, so adding a
            // query type requires a branch here.
            val nimType = when (type) {
                NEChatroomMemberQueryType.GUEST_ASC -> MemberQueryType.GUEST_ASC
                NEChatroomMemberQueryType.GUEST_DESC -> MemberQueryType.GUEST_DESC
                NEChatroomMemberQueryType.NORMAL -> MemberQueryType.NORMAL
                NEChatroomMemberQueryType.ONLINE_NORMAL -> MemberQueryType.ONLINE_NORMAL
            }
            // The offset is fixed at 0, so the result is at most the first limit members in the
            // chosen order; paging is not supported.
            imRepository.fetchChatRoomMembers(
                chatroomId,
                nimType,
                0,
                limit,
                object : NECallback2<List<ChatRoomMember>?>() {
                    // Only the error path is left to NECallback2's own handling; this override
                    // covers success.
                    override fun onSuccess(data: List<ChatRoomMember>?) {
                        val members = mutableListOf<NEChatroomMember>()
                        if (data != null) {
                            // Only nick and avatar are kept per member. Example: two IM members
                            // give a list of two NEChatroomMember entries built from (nick,
                            // avatar).
                            data.forEach { member ->
                                members.add(
                                    NEChatroomMember(
                                        member.nick,
                                        member.avatar
                                    )
                                )
                            }
                            eventCallback.onResult(0, "Success", members)
                        } else {
                            // A null list is treated as a failure, whereas an empty list succeeds
                            // with no members.
                            eventCallback.onResult(-1, "fetchChatRoomMembers but data is empty")
                        }
                    }
                })
        }
    }

    override fun banMemberChat(
        userUuid: String,
        duration: Long,
        notifyExt: String?,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api(
            TAG,
            "banMemberChat: userUuids=$userUuid, duration=$duration，notifyExt=$notifyExt，callback=$callback"
        )
        // The support check runs in the outer coroutine. The server request then runs in
        // CoroutineRunner's launch, which is handed the raw callback, so this call is not wrapped
        // in ApiEventCallback.
        roomContextScope.launch {
            if (isSupported()) {
                launch(callback) {
                    // Duration and notifyExt are passed to the room service unchanged.
                    retrofitRoomService.banMemberChat(roomData.roomUuid, userUuid, duration, notifyExt)
                }
            } else {
                callback?.onResult(-1, "Feature unsupported")
            }
        }
    }

    override fun unbanMemberChat(userUuid: String, notifyExt: String?, callback: NECallback<Unit>?) {
        RoomLog.api(
            TAG,
            "unbanMemberChat: userUuids=$userUuid，notifyExt=$notifyExt，callback=$callback"
        )
        roomContextScope.launch {
            // Mirrors banMemberChat: a support check, then the room-service request through
            // CoroutineRunner's launch.
            if (isSupported()) {
                launch(callback) {
                    retrofitRoomService.unbanMemberChat(roomData.roomUuid, userUuid, notifyExt)
                }
            } else {
                callback?.onResult(-1, "Feature unsupported")
            }
        }
    }

    /**
     * Builds the list from the ban flags already held on members in the room context, not from a
     * server query.
     */
    override fun getChatBannedMembers(callback: NECallback<List<NERoomMember>>) {
        RoomLog.api(TAG, "getChatBannedMembers，callback=$callback")
        roomContextScope.launch {
            if (isSupported()) {
                // Looks up this room's context through the global room service by roomUuid and
                // casts it to RoomContextImpl to reach its member lists.
                val roomContextImpl =
                    NERoomKit.instance.getService(NERoomService::class.java).getRoomContext(
                        roomData.roomUuid
                    ) as RoomContextImpl
                val chatBannedMembers = mutableListOf<NERoomMember>()
                // Remote members come first, in their order, and the local member is appended
                // last. Example: remote A banned, B not, and local banned gives [A, local].
                roomContextImpl.remoteMembers.forEach {
                    if (it.isChatBanned) {
                        chatBannedMembers.add(it)
                    }
                }
                if (roomContextImpl.localMember.isChatBanned) {
                    chatBannedMembers.add(roomContextImpl.localMember)
                }
                // Success carries an empty message and may return an empty list when nobody is
                // banned.
                callback.onResult(0, "", chatBannedMembers)
            } else {
                callback?.onResult(-1, "Feature unsupported")
            }
        }

    }

    override fun fetchChatroomHistoryMessages(
        options: NERoomHistoryMessageSearchOption,
        callback: NECallback<List<NERoomChatMessage>>?
    ) {
        RoomLog.api(
            TAG,
            "fetchChatroomHistoryMessages: chatroomId=${getChatroomId()}, options=$options"
        )
        // The chatroom comes from options.chatroomType, not from the id in the log line above.
        val chatroomId = getChatroomIdByType(options.chatroomType)
        if (chatroomId == null) {
            callback?.onResult(
                1004,
                "fetchChatroomHistoryMessages but chatroomId is null"
            )
            return
        }
        roomContextScope.launch {
            imRepository.fetchChatroomHistoryMessages(
                chatroomId,
                NEHistoryMessageSearchOptionByTags(
                    options.startTime,
                    options.limit,
                    when (options.order) {
                        // FORWARD asks for older messages than startTime and BACKWARD for newer
                        // ones.
                        NEMessageSearchOrder.FORWARD -> QueryDirectionEnum.QUERY_OLD
                        NEMessageSearchOrder.BACKWARD -> QueryDirectionEnum.QUERY_NEW
                    },
                    arrayOf(
                        MsgTypeEnum.text,
                        MsgTypeEnum.file,
                        MsgTypeEnum.image,
                        MsgTypeEnum.notification,
                    ),
                    RoomUtils.getChatroomTagList(roomData.localMember.role.name)),
                options.chatroomType,
                object : NECallback2<List<NERoomChatMessage>>() {
                    // Results and errors go straight to the caller's callback, so this query is
                    // not reported as an ApiEvent.
                    override fun onSuccess(data: List<NERoomChatMessage>?) {
                        callback?.onResult(0, "Success", data)
                    }

                    override fun onError(code: Int, message: String?) {
                        callback?.onResult(code, message, null)
                    }
                }
            )
        }
    }

    override fun recallChatroomMessage(
        messageUuid: String,
        messageTime: Long,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api("RtcControllerImpl", "recallChatroomMessage")
        recallChatroomMessage(messageUuid, messageTime, NEChatroomType.COMMON, callback)
    }

    override fun recallChatroomMessage(
        messageUuid: String,
        messageTime: Long,
        chatroomType: NEChatroomType,
        callback: NECallback<Unit>?
    ) {
        RoomLog.api("RtcControllerImpl", "recallChatroomMessage chatroomType=$chatroomType")
        // An id is required because the server recall is addressed by room, chatroom, message uuid
        // and message time together.
        val chatroomId = getChatroomIdByType(chatroomType)
        if (chatroomId == null) {
            callback?.onResult(
                1004,
                "recallChatroomMessage but chatroomId is null"
            )
            return
        }
        roomContextScope.launch {
            if (isSupported()) {
                launch(callback) {
                    // The roomUuid captured at construction is used here, together with
                    // messageTime, to identify the message on the server.
                    retrofitNimService.recallChatroomMessage(
                        roomUuid,
                        chatroomId,
                        messageUuid,
                        messageTime
                    )
                }
            } else {
                callback?.onResult(-1, "Feature unsupported")
            }
        }
    }

    /**
     * Renames the local member in each chatroom whose id is non-null. Each update runs in its own
     * coroutine with no callback, so failures are not surfaced.
     */
    internal fun updateMyChatroomNickname(nickname: String) {
        getChatroomId()?.let {
            updateChatroomInfo(it, nickname)
        }
        getWaitingChatroomId()?.let {
            updateChatroomInfo(it, nickname)
        }
    }

    private fun updateChatroomInfo(chatroomId: String, nickname: String) {
        roomContextScope.launch {
            // Updates are silently skipped when chat is unsupported.
            if (isSupported()) {
                imRepository.updateMyChatroomInfo(chatroomId, nickname)
            }
        }
    }

    /**
     * Registered in init when supported and removed in destroy. Turns IM callbacks into room
     * listener events.
     */
    private val messageListener = object : IMChatroomMessageListener {
        override fun onReceiveIMChatroomMessage(chatroomId: String, messages: List<IMChatroomMessage>) {
            // The incoming id is matched against the current ids, and messages from any other
            // chatroom are dropped. If both ids were equal, COMMON would win.
            val chatroomType = if (getChatroomId() == chatroomId) {
                NEChatroomType.COMMON
            } else if (getWaitingChatroomId() == chatroomId) {
                NEChatroomType.WAITING_ROOM
            } else {
                return
            }

            val chatroomMessages = mutableListOf<NERoomChatMessage>()
            for (message in messages) {

                //get message sender
                val (fromUuid, receivers) = parseChatroomMessageExtension(message.senderExtension)
                var sender: String
                // The display name prefers the IM nick, then the room member name looked up by
                // fromUuid, then "". Example: fromNick null and uid2members["u1"].name "Ann" gives
                // "Ann".
                if (!message.fromNick.isNullOrEmpty()) {
                    sender = message.fromNick as String
                } else {
                    val senderInfo = roomData.uid2members[fromUuid]
                    sender = senderInfo?.name ?: ""
                }

                // The sender field is the uuid from the extension, not the IM account. Message
                // types without a branch map to null and are skipped.
                val chatroomMessage = when (message) {
                    is IMChatroomTextMessage -> RoomTextMessages(
                        uuid = message.uuid,
                        sender = fromUuid,
                        senderName = sender,
                        senderAvatar = message.fromAvatar,
                        receivers = receivers,
                        text = message.text,
                        time = message.time,
                        chatroomType = chatroomType
                    )

                    is IMChatroomCustomMessage -> RoomCustomMessages(
                        uuid = message.uuid,
                        sender = fromUuid,
                        senderName = sender,
                        senderAvatar = message.fromAvatar,
                        receivers = receivers,
                        content = message.attachStr,
                        time = message.time,
                        chatroomType = chatroomType
                    )

                    is IMChatroomImageMessage -> RoomImageMessages(
                        uuid = message.uuid,
                        sender = fromUuid,
                        senderName = sender,
                        senderAvatar = message.fromAvatar,
                        receivers = receivers,
                        time = message.time,
                        displayName = message.displayName,
                        ext = message.extension,
                        md5 = message.md5,
                        url = message.url,
                        size = message.size,
                        thumbPath = message.thumbPath,
                        filePath = message.path,
                        width = message.width,
                        height = message.height,
                        chatroomType = chatroomType
                    )

                    is IMChatroomFileMessage -> RoomFileMessages(
                        uuid = message.uuid,
                        sender = fromUuid,
                        senderName = sender,
                        senderAvatar = message.fromAvatar,
                        receivers = receivers,
                        time = message.time,
                        displayName = message.displayName,
                        ext = message.extension,
                        md5 = message.md5,
                        url = message.url,
                        size = message.size,
                        thumbPath = message.thumbPath,
                        filePath = message.path,
                        chatroomType = chatroomType
                    )

                    is IMChatroomNotificationMessage -> RoomNotificationMessages(
                        uuid = message.uuid,
                        sender = fromUuid,
                        senderName = sender,
                        senderAvatar = message.fromAvatar,
                        receivers = receivers,
                        time = message.time,
                        eventType = when (message.notificationType) {
                            // Only member enter, exit and recall notifications get a specific
                            // event type; all others become UNDEFINED.
                            NotificationType.ChatRoomMemberIn -> NERoomChatEventType.ENTER
                            NotificationType.ChatRoomMemberExit -> NERoomChatEventType.EXIT
                            NotificationType.ChatRoomRecall -> NERoomChatEventType.RECALL
                            else -> NERoomChatEventType.UNDEFINED
                        },
                        targetMember = message.fromAccount?.let {
                            // The target is the notification's fromAccount paired with fromNick,
                            // or "" when there is no nick.
                            RoomMemberObserverImpl(
                                it,
                                message.fromNick ?: ""
                            )
                        },
                        targetMembers = message.toAccounts?.map {
                            // Each account is paired with the nick at the same index. Example:
                            // accounts [a,b] and nicks ["A","B"] give (a,A) and (b,B). Because
                            // indexOf finds the first match, a repeated account reuses the nick at
                            // its first position.
                            RoomMemberObserverImpl(
                                it,
                                message.toNicks?.get(message.toAccounts.indexOf(it)) ?: ""
                            )
                        },
                        recallMessageUuid = message.recalledMessageId,
                        chatroomType = chatroomType
                    )

                    else -> null
                }

                chatroomMessage?.let { chatroomMessages.add(it) }
            }

            // Listeners are notified once per batch, and only when at least one message was
            // converted.
            if (chatroomMessages.isNotEmpty()) {
                roomListenerRegistry.notifyListeners {
                    it.onReceiveChatroomMessages(chatroomMessages)
                }
            }
        }

        // Progress is forwarded unchanged and is not filtered by chatroom; listeners match it by
        // messageUuid.
        override fun onIMMessageAttachmentProgress(
            messageUuid: String,
            transferred: Long,
            total: Long
        ) {
            roomListenerRegistry.notifyListeners {
                it.onChatroomMessageAttachmentProgress(
                    messageUuid,
                    transferred,
                    total
                )
            }
        }
    }

    /**
     * The when is exhaustive, so a new chatroom type must be mapped here before any operation can
     * target it.
     */
    private fun getChatroomIdByType(roomType: NEChatroomType): String? {
        return when (roomType) {
            NEChatroomType.COMMON -> getChatroomId()
            NEChatroomType.WAITING_ROOM -> getWaitingChatroomId()
        }
    }

    /**
     * This must stay below the messageListener declaration, because Kotlin initializes properties
     * and init blocks in source order. If chat is unsupported at construction, the listener is
     * never added, even if ids appear later.
     */
    init {
        if (isSupported()) {
            imRepository.addChatroomMessageListener(messageListener)
        }
    }

    override fun destroy() {
        // Removing the listener before leaving stops incoming messages from being converted and
        // dispatched while the leave is underway.
        imRepository.removeChatroomMessageListener(messageListener)
        leaveChatroom()
    }

    companion object {
        private const val TAG = "RoomChatController"
        /**
         * Both keys are internal so other code reading or writing the sender extension uses the
         * same names as buildMessageExtension and the parser.
         */
        internal const val EXTENSION_KEY_FROM_ACCOUNT = "fromAccount"
        internal const val EXTENSION_KEY_TO_ACCOUNTS = "toAccounts"

        @Suppress("UNCHECKED_CAST")
        fun parseChatroomMessageExtension(ext: Map<String, Any>?): Pair<String, List<String>?> {
            return Pair(
                first = ext?.get(EXTENSION_KEY_FROM_ACCOUNT) as String? ?: "",
                second = ext?.get(EXTENSION_KEY_TO_ACCOUNTS) as List<String>?
            )
        }
    }
}
