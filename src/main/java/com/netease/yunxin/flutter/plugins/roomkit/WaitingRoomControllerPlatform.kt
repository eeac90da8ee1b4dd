/*
 * Bridges waiting-room commands from Flutter to the room SDK. Each handler looks up the room
 * context by its uuid, takes that context's waiting room controller and forwards the call with a
 * callback built from the Pigeon result. If the lookup yields no context or controller, the result
 * is completed at once with a not-found response, so Dart still gets a reply. Handlers receive
 * calls only between engine attach and detach.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Implementation of [Pigeon.WaitingRoomControllerApi].
 */
public class WaitingRoomControllerPlatform :
    Pigeon.WaitingRoomControllerApi,
    IPlatform {
    /**
     * Resolved from NERoomKit on first use rather than at construction, then reused by every
     * handler.
     */
    private val roomService by lazy { NERoomKit.instance.getService(NERoomService::class.java) }

    /**
     * The ?: run branch covers only a missing context or controller. Errors from the SDK call
     * itself are reported through simpleCallback instead. The handlers below follow the same
     * pattern.
     */
    override fun admitMember(roomUuid: String, userUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse?>) {
        // 接纳成员
        roomService.getRoomContext(roomUuid)
            ?.waitingRoomController
            ?.admitMember(userUuid, simpleCallback(result))
            ?: run { result.success(roomContextNotFound) }
    }

    override fun putInWaitingRoom(roomUuid: String, userUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse?>) {
        // 将成员放入等候室
        roomService.getRoomContext(roomUuid)
            ?.waitingRoomController
            ?.putInWaitingRoom(userUuid, simpleCallback(result))
            ?: run { result.success(roomContextNotFound) }
    }

    override fun enableWaitingRoomOnEntry(roomUuid: String, result: Pigeon.Result<Pigeon.SimpleResponse?>) {
        // 启用等候室
        roomService.getRoomContext(roomUuid)
            ?.waitingRoomController
            ?.enableWaitingRoomOnEntry(simpleCallback(result))
            ?: run { result.success(roomContextNotFound) }
    }

    override fun changeMemberName(
        roomUuid: String,
        userUuid: String,
        name: String,
        result: Pigeon.Result<Pigeon.SimpleResponse?>
    ) {
        // 修改等候室成员昵称
        roomService.getRoomContext(roomUuid)
            ?.waitingRoomController
            ?.changeMemberName(userUuid, name, simpleCallback(result))
            ?: run { result.success(roomContextNotFound) }
    }

    /**
     * The lambda repackages the SDK's code, message and member list into a
     * WaitingRoomGetMemberListResult, and a null list becomes an empty one. size is narrowed with
     * toInt, which keeps only the low 32 bits, so 4294967301 becomes 5.
     */
    override fun getMemberList(
        roomUuid: String,
        joinTime: Long,
        size: Long,
        asc: Boolean,
        result: Pigeon.Result<Pigeon.WaitingRoomGetMemberListResult?>
    ) {
        // 获取等候室成员列表
        roomService.getRoomContext(roomUuid)
            ?.waitingRoomController
            ?.getMemberList(
                joinTime,
                size.toInt(),
                asc,
                FlutterResultCallback(result) { code: Int, msg: String?, value: List<NEWaitingRoomMember>? ->
                    Pigeon.WaitingRoomGetMemberListResult.Builder()
                        .setCode(code.toLong())
                        .setMsg(msg)
                        .setMembers(value?.map { member -> member.mapToWaitingRoomMember() }?.toList() ?: listOf())
                        .build()
                }
            )
            ?: run {
                // This needs its own not-found response because the result type here is not
                // SimpleResponse. It carries code -1 and a fixed message.
                result.success(Pigeon.WaitingRoomGetMemberListResult.Builder().setCode(-1).setMsg("Room context not found").build())
            }
    }

    /**
     * Uses the same lookup and not-found reply as above. admitAll is passed to the SDK unchanged.
     */
    override fun disableWaitingRoomOnEntry(
        roomUuid: String,
        admitAll: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse?>
    ) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController
            ?.disableWaitingRoomOnEntry(
                admitAll,
                simpleCallback(result)
            ) ?: kotlin.run {
            result.success(roomContextNotFound)
        }
    }

    override fun expelMember(
        roomUuid: String,
        userUuid: String,
        disallowRejoin: Boolean,
        result: Pigeon.Result<Pigeon.SimpleResponse?>
    ) {
        roomService.getRoomContext(roomUuid)?.waitingRoomController
            ?.expelMember(
                userUuid,
                disallowRejoin,
                simpleCallback(result)
            ) ?: kotlin.run {
            result.success(roomContextNotFound)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Registers this instance as the handler for the WaitingRoomControllerApi channels on the
        // engine's messenger.
        Pigeon.WaitingRoomControllerApi.setup(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null removes the handlers, so messages from the detached engine no longer reach
        // this instance.
        Pigeon.WaitingRoomControllerApi.setup(binding.binaryMessenger, null)
    }
}
