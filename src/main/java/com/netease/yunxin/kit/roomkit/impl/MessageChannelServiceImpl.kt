/*
 * Sends custom messages to one user or to a whole room, and turns incoming room events into
 * custom-message callbacks for registered listeners. Each send passes the initialization check
 * first, then launches a coroutine that picks a MessageRepository bound to either this service's
 * own authorization provider or one built from an injected authorization. After the first
 * initialization completes, a collector on the room events flow passes each event to
 * handleMessageEvents. That method builds an NECustomMessage from the event's command and data and
 * notifies every listener; a failure on one event is logged and collection goes on.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.google.gson.Gson
import com.netease.yunxin.kit.common.utils.ListenerRegistry
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NECustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import com.netease.yunxin.kit.roomkit.impl.model.CustomMessageEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEvent
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventDeserializer
import com.netease.yunxin.kit.roomkit.impl.repository.MessageRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RepositoryCenter
import com.netease.yunxin.kit.roomkit.impl.repository.RoomEventsRepository
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MessageChannelServiceImpl(private val authorizationProvider: AuthorizationProvider) : CoroutineRunner(), InitializeAwareService, NEMessageChannelService {
    private val messageListenerRegistry = ListenerRegistry<NEMessageChannelListener>()
    /**
     * Lazy, so the repository is first fetched when event collection starts, not when the service
     * is built.
     */
    private val roomEventsRepository: RoomEventsRepository by lazy { RepositoryCenter.ofRepo(RoomEventsRepository::class.java) }

    private val gson = Gson()

    override fun addMessageChannelListener(listener: NEMessageChannelListener) {
        messageListenerRegistry.addListener(listener)
    }

    override fun removeMessageChannelListener(listener: NEMessageChannelListener) {
        messageListenerRegistry.removeListener(listener)
    }

    override fun sendCustomMessage(roomUuid: String?, userUuid: String, commandId: Int, data: String, callback: NECallback<Unit>) {
        // Passes a null injected authorization, so getMessageRepository uses this service's own
        // provider.
        sendCustomMessage(roomUuid, userUuid, commandId, data, null, callback)
    }

    override fun sendCustomMessage(roomUuid: String?, userUuid: String, commandId: Int, data: String, injectedAuthorization: NEInjectedAuthorization?, callback: NECallback<Unit>) = performActionIfInitializedOrFail(callback) {
        launch(callback) {
            // roomUuid may be null here; it is passed unchanged both to repository selection and
            // to the send.
            getMessageRepository(roomUuid, injectedAuthorization).sendCustomMessage(roomUuid, userUuid, commandId, data)
        }
    }

    override fun sendCustomMessageToRoom(roomUuid: String, commandId: Int, data: String, callback: NECallback<Unit>) = sendCustomMessageToRoom(roomUuid, commandId, data, null, callback)

    override fun sendCustomMessageToRoom(roomUuid: String, commandId: Int, data: String, injectedAuthorization: NEInjectedAuthorization?, callback: NECallback<Unit>) = performActionIfInitializedOrFail(callback) {
        launch(callback) {
            getMessageRepository(roomUuid, injectedAuthorization).sendCustomMessageToRoom(roomUuid, commandId, data)
        }
    }

    /**
     * Collection starts only on the first initialization, so a later re-initialization does not
     * add a second collector that would deliver each event twice.
     */
    override fun onInitializeComplete(isFirstInitialize: Boolean) {
        if (isFirstInitialize) {
            startListeningMessageEvents()
        }
    }

    private fun startListeningMessageEvents() {
        globalScope.launch {
            // The try sits inside collect, so a throwing event is logged and skipped instead of
            // ending the whole collection.
            roomEventsRepository.roomEvents.collect { event ->
                try {
                    handleMessageEvents(event)
                } catch (exp: Throwable) {
                    RoomLog.e(TAG, "handle message event failed: $event", exp)
                }
            }
        }
    }

    /**
     * Events that are not CustomMessageEvent are ignored; the command decides which of four shapes
     * the data is read as.
     */
    internal fun handleMessageEvents(event: RoomEvent) {
        if (event is CustomMessageEvent) {
            RoomLog.i(TAG, "receive custom passThrough message: $event")
            var customMessage: NECustomMessage
            // passthrough message wrapped in an IM envelope
            if (event.cmd == RoomEventDeserializer.TYPE_CUSTOM_PASS_THROUGH_MESSAGE) {
                // messageData defaults to the raw data and is replaced by message.body when
                // present, e.g. {"message":{"body":"hi"},"operatorMember":{"userUuid":"u1"}} gives
                // sender "u1" and content "hi".
                var messageData: Any = event.data
                // Stays null unless operatorMember.userUuid exists and is a String.
                var fromUserUuid: String? = null
                if (event.data is Map<*, *>) {
                    (event.data as? Map<String, Any>)?.get("message")?.apply {
                        if (this is Map<*, *>) {
                            messageData = (this as Map<String, Any>)["body"] as String
                        }
                    }
                    (event.data as? MutableMap<String, Any>)?.get("operatorMember")?.apply {
                        if (this is Map<*, *>) {
                            if ((this as Map<String, Any>)["userUuid"] is String) {
                                fromUserUuid = this["userUuid"] as String
                            }
                        }
                    }
                }
                customMessage = NECustomMessage(
                    event.roomUuid,
                    fromUserUuid,
                    event.cmd,
                    messageData.toJsonString()
                )
            } else if (event.cmd in RoomEventDeserializer.MESSAGE_CHANNEL_ROOMS_EVENT_CLIENT_RANGE) {
                // This range has no room uuid; the sender comes from fromUserUuid and the content
                // from message, which must be a String.
                val data = event.data as Map<String, Any>
                customMessage = NECustomMessage(
                    null,
                    data["fromUserUuid"] as String?,
                    event.cmd,
                    data["message"] as String
                )
            } else if (event.cmd in RoomEventDeserializer.MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE) {
                // Same content rule, but the sender is read from operatorMember.userUuid and the
                // room uuid is kept.
                val data = event.data as Map<String, Any>
                customMessage = NECustomMessage(
                    event.roomUuid,
                    (data["operatorMember"] as Map<String, Any>)["userUuid"] as String?,
                    event.cmd,
                    data["message"] as String
                )
            } else {
                // Other commands carry the whole data as content: JSON for a map, toString for
                // anything else.
                customMessage = NECustomMessage(event.roomUuid, null, event.cmd, event.data.toJsonString())
            }
            messageListenerRegistry.notifyListeners { it.onReceiveCustomMessage(customMessage) }
        }
    }

    /**
     * Agent mode is read only when both roomUuid and an injected authorization are given and the
     * room context is a RoomContextImpl.
     */
    private fun getMessageRepository(roomUuid: String?, injectedAuthorization: NEInjectedAuthorization?): MessageRepository {
        var isAgentMode = false
        if (roomUuid != null && injectedAuthorization != null) {
            val context = NERoomKit.instance.roomService.getRoomContext(roomUuid)
            if (context is RoomContextImpl) {
                isAgentMode = context.isAgentMode
            }
        }
        val authorizationProvider = if (injectedAuthorization == null) {
            authorizationProvider
        } else {
            // Only in agent mode does the injected provider also get the current user's
            // authorization. For example, an injected authorization on an agent-mode room yields
            // InjectedAuthorizationProvider(injected, current user authorization), while a normal
            // room passes null.
            InjectedAuthorizationProvider(injectedAuthorization, if (isAgentMode) SDKContext.current.currentUserAuthorization else null)
        }
        return RepositoryCenter.ofRepo(
            MessageRepository::class.java,
            authorizationProvider
        )
    }

    companion object {
        const val TAG = "MessageChannelService"
    }

    /**
     * Maps become JSON through Gson; a String passes through unchanged because its toString
     * returns itself.
     */
    private fun Any.toJsonString():String {
        return if (this is Map<*, *>) {
            gson.toJson(this)
        } else {
            this.toString()
        }
    }
}
