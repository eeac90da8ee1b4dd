/*
 * Bridges Flutter's RoomContextApi calls to the native room context named by roomUuid. Each
 * handler looks the context up through a shared NERoomService, forwards its arguments, and passes
 * the Dart-side Result to the SDK through simpleCallback. If no context exists for that uuid, the
 * handler answers at once with roomContextNotFound as a successful reply, not an error. Handlers
 * are reachable only between onAttachedToEngine and onDetachedFromEngine, because those two calls
 * register and clear them. rejoinAfterAdmittedToRoom is the exception: it turns completion into a
 * JoinRoomResponse that can carry a full room snapshot.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.JoinRoomResponse
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.Result
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomContextApi
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.RoomSnapshot
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon.SimpleResponse
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService

import io.flutter.embedding.engine.plugins.FlutterPlugin

class RoomContextPlatform : RoomContextApi,
    IPlatform {
    /**
     * The service is fetched from NERoomKit.instance on the first handler call, not when the
     * object is built. That one instance then serves every later lookup.
     */
    private val roomService: NERoomService by lazy { NERoomKit.instance.getService(NERoomService::class.java) }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this object as the receiver for every RoomContextApi channel on this engine's
        // messenger.
        RoomContextApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Setting the handler to null removes the channel handlers, so Dart calls made after
        // detach no longer reach this object.
        RoomContextApi.setup(binding.binaryMessenger, null)
    }

    override fun changeMemberRole(
        roomUuid: String, userUuid: String, role: String, result: Result<SimpleResponse>
    ) {
        // Shared pattern: the safe call runs only when a context is found. The elvis branch
        // replies with roomContextNotFound when the lookup yields null, so Dart always gets a
        // reply.
        roomService.getRoomContext(roomUuid)?.changeMemberRole(
            userUuid, role, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun changeMyName(roomUuid: String, name: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.changeMyName(name, result.simpleCallback())
            ?: result.success(roomContextNotFound)
    }

    override fun changeMemberName(
        roomUuid: String, userUuid: String, name: String, result: Result<SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.changeMemberName(
            userUuid, name, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)

    }

    override fun handOverMyRole(roomUuid: String, userUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)
            ?.handOverMyRole(userUuid, result.simpleCallback()) ?: result.success(roomContextNotFound)

    }

    override fun kickMemberOut(roomUuid: String, userUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)
            ?.kickMemberOut(userUuid, result.simpleCallback()) ?: result.success(roomContextNotFound)

    }

    override fun leaveRoom(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)
            ?.leaveRoom(result.simpleCallback()) ?: result.success(roomContextNotFound)
    }

    /**
     * isForce is passed through unchanged; this layer does no permission checking of its own.
     */
    override fun endRoom(roomUuid: String, isForce: Boolean, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)
            ?.endRoom(isForce, result.simpleCallback()) ?: result.success(roomContextNotFound)

    }

    /**
     * associatedUuid may be null and is passed to the SDK as is.
     */
    override fun updateRoomProperty(
        roomUuid: String, key: String, value: String, associatedUuid: String?,
        result: Result<SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.updateRoomProperty(
            key, value, associatedUuid, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun deleteRoomProperty(roomUuid: String, key: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.deleteRoomProperty(
            key, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun updateMemberProperty(
        roomUuid: String, userUuid: String, key: String, value: String, result: Result<SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.updateMemberProperty(
            userUuid, key, value, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun deleteMemberProperty(
        roomUuid: String, userUuid: String, key: String, result: Result<SimpleResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.deleteMemberProperty(
            userUuid, key, result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun lockRoom(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.lockRoom(
            result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun unlockRoom(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.unlockRoom(
            result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun startCloudRecord(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.startCloudRecord(
            result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun stopCloudRecord(roomUuid: String, result: Result<SimpleResponse>) {
        roomService.getRoomContext(roomUuid)?.stopCloudRecord(
            result.simpleCallback()
        ) ?: result.success(roomContextNotFound)
    }

    override fun rejoinAfterAdmittedToRoom(
        roomUuid: String, result: Result<JoinRoomResponse>
    ) {
        roomService.getRoomContext(roomUuid)?.let {
            // The mapper gets the SDK's code and message and ignores the third value. Its return
            // value becomes the JoinRoomResponse sent to Dart.
            it.rejoinAfterAdmittedToRoom(FlutterResultCallback(result, mapper = { code, msg, _ ->
                var snapshot: RoomSnapshot? = null
                if (code == 0) {
                    // The context is looked up again after success instead of reusing it, so the
                    // snapshot reflects state after the rejoin. If this lookup returns null,
                    // snapshot stays null while code is still 0.
                    roomService.getRoomContext(roomUuid)?.also { roomContext ->
                        snapshot = RoomSnapshot.Builder().apply {
                            setRoomUuid(roomContext.roomUuid)
                            setRoomName(roomContext.roomName)
                            setPassword(roomContext.password)
                            setRtcStartTime(roomContext.rtcStartTime)
                            setIsRoomLocked(roomContext.isRoomLocked)
                            setProperties(roomContext.roomProperties)
                            // Members are converted one at a time by mapToRoomMember; the remote
                            // list keeps the SDK's order.
                            setLocalMember(mapToRoomMember(roomContext.localMember))
                            setRemoteMembers(roomContext.remoteMembers.map { mapToRoomMember(it) })
                            setIsChatroomSupported(roomContext.chatController.isSupported)
                            setIsRtcSupported(roomContext.rtcController.isSupported)
                            setIsWhiteboardSupported(roomContext.whiteboardController.isSupported)
                            setIsLiveSupported(roomContext.liveController.isSupported)
                            setIsSeatSupported(roomContext.seatController.isSupported)
                            // Unlike the other capability flags, this one is a constant false and
                            // does not depend on the context.
                            setIsCloudRecordSupported(false)
                            setSipCid(roomContext.sipCid)
                            setRemainingSeconds(roomContext.remainingSeconds)
                            setIsCloudRecording(roomContext.isCloudRecording)
                            setIsWaitingRoomSupported(roomContext.waitingRoomController.isSupported)
                            setIsInWaitingRoom(roomContext.isInWaitingRoom)
                            // Waiting-room info is read from the controller; its mapping helper
                            // decides how the result is shaped.
                            setWaitingRoomInfo(mapToWaitingRoomInfo(roomContext.waitingRoomController.waitingRoomInfo))
                        }.build()
                    }
                }
                JoinRoomResponse.Builder().apply {
                    // The SDK code is widened to Long for the Pigeon field. For example, code 0
                    // ships with the snapshot, while any other code ships with snapshot null and
                    // the SDK's msg.
                    setCode(code.toLong())
                    setMsg(msg)
                    setSnapshot(snapshot)
                }.build()
            }))
        } ?: result.success(
            JoinRoomResponse.Builder().apply { setCode(-1L); setMsg("Room context not found") }.build()
        )
    }
}
