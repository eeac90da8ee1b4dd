/*
 * Bridges the Flutter room-service channel to the native room kit's room service. Each incoming
 * call converts Pigeon request objects into native params and options, calls the lazily obtained
 * service, and turns the native callback's code, message and data into a Pigeon response passed to
 * `result`. Event sinks are created in `onAttachedToEngine` and cleared in `onDetachedFromEngine`.
 * `joinRoom` and `previewRoom` hand whichever sinks are set when their callback runs to listener
 * objects registered on the returned context, so events reach Dart through those listeners.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NEMessageSearchOrder
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEInjectedAuthorization
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEPreviewRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.service.NESeatInitParams
import com.netease.yunxin.kit.roomkit.impl.model.NERoomHistoryMessageSearchOption
import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomServicePlatform : Pigeon.RoomServiceApi, IPlatform {
    /**
     * These sinks are non-null only between attach and detach; a join or preview that completes
     * outside that window gives its listeners whatever value is current, possibly null, except the
     * waiting-room listener, which is then skipped.
     */
    private var roomEventSink: Pigeon.RoomEventSink? = null
    private var roomRtcStatsSink: Pigeon.RoomStatsSink? = null
    private var previewRoomEventSink: Pigeon.PreviewRoomEventSink? = null
    private var seatEventSink: Pigeon.SeatEventSink? = null
    private var waitingRoomEventSink: Pigeon.WaitingRoomEventSink? = null
    /**
     * Resolved on the first call that touches it rather than at construction, so the room kit must
     * be usable by then; Kotlin's default lazy mode makes this first lookup synchronized.
     */
    private val roomService: NERoomService by lazy {
        NERoomKit.getInstance().getService(NERoomService::class.java)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registering this object as the handler routes every Dart-side room-service call to the
        // overrides below; the same messenger feeds each sink so events travel back on that
        // channel.
        Pigeon.RoomServiceApi.setup(binding.binaryMessenger, this)
        roomEventSink = Pigeon.RoomEventSink(binding.binaryMessenger)
        roomRtcStatsSink = Pigeon.RoomStatsSink(binding.binaryMessenger)
        previewRoomEventSink = Pigeon.PreviewRoomEventSink(binding.binaryMessenger)
        seatEventSink = Pigeon.SeatEventSink(binding.binaryMessenger)
        waitingRoomEventSink = Pigeon.WaitingRoomEventSink(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters the handler so no further calls arrive; listeners already added
        // to a context keep the sink references they were given, while listeners created later
        // receive null.
        Pigeon.RoomServiceApi.setup(binding.binaryMessenger, null)
        roomEventSink = null
        roomRtcStatsSink = null
        previewRoomEventSink = null
        seatEventSink = null
        waitingRoomEventSink = null
    }

    override fun createRoom(
        params: Pigeon.CreateRoomParams,
        options: Pigeon.CreateRoomOptions,
        result: Pigeon.Result<Pigeon.SimpleResponse>,
    ) {
        // Pigeon integers arrive as Long and are narrowed with `toInt()`, which keeps only the low
        // 32 bits of out-of-range values; a missing seat config becomes null and missing initial
        // properties become an empty map.
        roomService.createRoom(
            NECreateRoomParams(
                params.roomUuid,
                params.roomName,
                params.templateId.toInt(),
                params.password,
                params.seatInitParams?.let { initParams ->
                    NESeatInitParams(
                        initParams.seatCount.toInt(),
                        initParams.seatRequestApprovalMode.toInt(),
                        initParams.seatInvitationConfirmMode.toInt()
                    )
                },
                params.initialProperties ?: emptyMap()
            ),
            NECreateRoomOptions(
                options.enableRecord,
                options.enableLive,
                options.enableRtc,
                options.enableChatroom,
                options.enableWhiteboard,
                options.enableWaitingRoom,
            ),
            result.simpleCallback()
        )
    }

    override fun joinRoom(
        params: Pigeon.JoinRoomParams,
        options: Pigeon.JoinRoomOptions,
        result: Pigeon.Result<Pigeon.JoinRoomResponse>,
    ) {
        // `agentMode` is set after construction through `also`, since it is applied as a property
        // rather than a constructor argument.
        roomService.joinRoom(
            NEJoinRoomParams(
                params.roomUuid,
                params.userName,
                params.avatar,
                params.role,
                params.password,
                params.injectedAuthorization?.let { auth ->
                    NEInjectedAuthorization(
                        auth.appKey,
                        auth.user,
                        auth.token
                    )
                },
                params.initialProperties ?: emptyMap()
            ).also { it.isAgentMode = params.agentMode },
            NEJoinRoomOptions().also {
                // Only these two flags are copied from Dart; every other join option keeps the
                // default of a fresh `NEJoinRoomOptions`.
                it.enableMyAudioDeviceOnJoinRtc = options.enableMyAudioDeviceOnJoinRtc
                it.autoSubscribeAudio = options.autoSubscribeAudio
            }, FlutterResultCallback(result) { code, msg, context ->
                if (code == 0 && context != null) {
                    // Listeners are attached only when the join succeeded with a context, so a
                    // failed join registers nothing; each successful join adds a new set of
                    // listeners to that context.
                    context.addRoomListener(RoomListenerPlatform(context.roomUuid, roomEventSink))
                    context.addRtcStatsListener(
                        RoomRtcStatsListenerPlatform(context.roomUuid, roomRtcStatsSink)
                    )
                    context.seatController.addSeatListener(SeatListenerPlatform(seatEventSink))
                    // The waiting-room listener is added only while the engine is attached,
                    // because the sink is only set between attach and detach.
                    waitingRoomEventSink?.let { sink ->
                        context.waitingRoomController.addListener(WaitingRoomListenerPlatform(context.roomUuid, sink))
                    }
                }
                // A response is always built, even on failure: for example, a nonzero code with a
                // null context yields the code and message with a null snapshot.
                Pigeon.JoinRoomResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setSnapshot(
                        context?.let {
                            // The snapshot copies the room's state at join time, including member
                            // lists, per-controller support flags and waiting-room info; cloud
                            // record support is set to false here regardless of the context.
                            Pigeon.RoomSnapshot.Builder()
                                .setRoomUuid(it.roomUuid)
                                .setRoomName(it.roomName)
                                .setPassword(it.password)
                                .setRtcStartTime(it.rtcStartTime)
                                .setIsRoomLocked(it.isRoomLocked)
                                .setProperties(it.roomProperties)
                                .setLocalMember(it.localMember.mapToRoomMember())
                                .setRemoteMembers(
                                    it.remoteMembers.map { member ->
                                        member.mapToRoomMember()
                                    }
                                )
                                .setIsChatroomSupported(it.chatController.isSupported)
                                .setIsRtcSupported(it.rtcController.isSupported)
                                .setIsWhiteboardSupported(it.whiteboardController.isSupported)
                                .setIsLiveSupported(it.liveController.isSupported)
                                .setIsSeatSupported(it.seatController.isSupported)
                                .setIsCloudRecordSupported(false)
                                .setSipCid(it.sipCid)
                                .setRemainingSeconds(it.remainingSeconds)
                                .setIsCloudRecording(it.isCloudRecording)
                                .setIsWaitingRoomSupported(it.waitingRoomController.isSupported)
                                .setIsInWaitingRoom(it.isInWaitingRoom)
                                .setWaitingRoomInfo(it.waitingRoomController.waitingRoomInfo.mapToWaitingRoomInfo())
                                .build()
                        }
                    )
                    .build()
            })
    }

    override fun previewRoom(
        params: Pigeon.PreviewRoomParams,
        options: Pigeon.PreviewRoomOptions,
        result: Pigeon.Result<Pigeon.SimpleResponse>
    ) {
        // `FlutterResultCallback` lets the lambda build the response that is returned to Dart.
        roomService.previewRoom(
            NEPreviewRoomParams(),
            NEPreviewRoomOptions(),
            FlutterResultCallback(result) { code, msg, context ->
                if (code == 0 && context != null) {
                    // As with join, the preview listener is only registered on success with a
                    // non-null context; the context itself is not sent back, only code and
                    // message.
                    context.addPreviewRoomListener(PreviewRoomListenerPlatform(previewRoomEventSink))
                }
                Pigeon.SimpleResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .build()
            }
        )
    }

    override fun getRoomCloudRecordList(
        roomArchiveId: String,
        result: Pigeon.Result<Pigeon.RecordListResponse>
    ) {
        // A null data list stays null in the response rather than becoming an empty list, so Dart
        // must handle both.
        roomService.getRoomCloudRecordList(roomArchiveId) { code, msg, data: List<NERoomRecord>? ->
            result.success(
                Pigeon.RecordListResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setRecordList(
                        data?.map {
                            it.mapToRecord()
                        }
                    )
                    .build()
            )
        }
    }

    override fun fetchChatroomHistoryMessages(
        roomArchiveId: String,
        option: Pigeon.ChatroomHistoryMessageSearchOption,
        result: Pigeon.Result<Pigeon.ChatRoomMessagesResponse>
    ) {
        // `startTime` is passed through unchanged, while `limit` is narrowed to Int.
        roomService.fetchChatroomHistoryMessages(
            roomArchiveId,
            NERoomHistoryMessageSearchOption(
                option.startTime,
                option.limit.toInt(),
                when (option.order) {
                    // Only 1 selects BACKWARD; 0 and any unrecognized value, such as 7, fall back
                    // to FORWARD.
                    0L -> NEMessageSearchOrder.FORWARD
                    1L -> NEMessageSearchOrder.BACKWARD
                    else -> NEMessageSearchOrder.FORWARD
                },
                when (option.chatroomType) {
                    // Only 1 selects the waiting-room chatroom; 0 and any other value map to the
                    // common chatroom.
                    0L -> NEChatroomType.COMMON
                    1L -> NEChatroomType.WAITING_ROOM
                    else -> NEChatroomType.COMMON
                }
            )
        ) { code, msg, list ->
            result.success(
                Pigeon.ChatRoomMessagesResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .setMessages(list?.map { item -> item.mapToRoomMessage() })
                    .build()
            )
        }
    }

    override fun downloadAttachment(messageUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse>) {
        // The callback's data is discarded; Dart receives only the code and message.
        roomService.downloadAttachment(messageUuid) { code, msg, _ ->
            result.success(
                Pigeon.SimpleResponse.Builder()
                    .setCode(code.toLong())
                    .setMsg(msg)
                    .build()
            )
        }
    }
}
