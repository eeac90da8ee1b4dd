/*
 * Bridges the room kit's message-channel service to Dart: Dart calls sendCustomMessage through the
 * Pigeon API, and custom messages received from the SDK are forwarded to Dart through a Pigeon
 * event sink. onAttachedToEngine must run first, because it registers the API handler, creates the
 * sink and subscribes the listener. onDetachedFromEngine undoes all three.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.service.NECustomMessage
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelListener
import com.netease.yunxin.kit.roomkit.api.service.NEMessageChannelService
import io.flutter.embedding.engine.plugins.FlutterPlugin

internal class MessageServicePlatform : Pigeon.MessageServiceApi, IPlatform {
    private val messageService: NEMessageChannelService by lazy { MessageServiceFactory() }

    var messageEventSink: Pigeon.MessageEventSink? = null

    /**
     * The listener is lazy and held in a field, so the same instance is both added and removed. A
     * new object passed on detach would leave the registered listener subscribed.
     */
    private val messageListener: NEMessageChannelListener by lazy {
        object : NEMessageChannelListener {
            override fun onReceiveCustomMessage(message: NECustomMessage) {
                // A message is dropped while no sink exists, and Dart's reply to the event is
                // ignored.
                messageEventSink?.onReceivePassThroughMessage(
                    Pigeon.PassThroughMessageEvent.Builder()
                        .setRoomUuid(message.roomUuid)
                        .setSenderUuid(message.senderUuid)
                        .setCommandId(message.commandId.toLong())
                        .setData(message.data)
                        .build()
                ) { }
            }
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.MessageServiceApi.setup(binding.binaryMessenger, this)
        messageEventSink =
            Pigeon.MessageEventSink(binding.binaryMessenger)
        messageService.addMessageChannelListener(messageListener)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Because the sink is cleared before unsubscribing, a message that arrives during teardown
        // is not forwarded.
        messageEventSink = null
        Pigeon.MessageServiceApi.setup(binding.binaryMessenger, null)
        messageService.removeMessageChannelListener(messageListener)
    }

    override fun sendCustomMessage(
        roomUuid: String?,
        userUuid: String,
        commandId: Long,
        data: String,
        injectedAuthorization: Pigeon.InjectedAuthorization?,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        messageService.sendCustomMessage(
            roomUuid,
            userUuid,
            commandId.toInt(),
            data,
            injectedAuthorization?.let {
                NEInjectedAuthorization(
                    it.appKey,
                    it.user,
                    it.token
                )
            },
            result.simpleCallback()
        )
    }
}
