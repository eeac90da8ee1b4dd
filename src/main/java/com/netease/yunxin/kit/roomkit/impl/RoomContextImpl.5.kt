package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.utils.CoroutineRunner
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

internal class RoomContextImpl(
    //数据代理
    private val dataSourceProxy: RoomContextDataSourceProxy,
    private val roomUuid: String,
    private val localUserUuid: String,
    private val roomData: RoomData,
    private val agentUser: String?
) : CoroutineRunner(), NERoomContext {

    companion object {
        const val MODULE_NAME = "RoomContext"
    }

    private var roomApiReporter: InRoomReporter = InRoomReporter(localUserUuid, roomUuid, 0)

    /**
     * 修改自己的昵称
     */
    override fun changeMyName(name: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMyName: $name")
        val apiEvent =
            ApiEvent("changeMyName").apply {
                addParam("name", name)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), localUserUuid, name = name) }
    }

    override fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMemberName uuid: $userUuid name: $name")
        val apiEvent =
            ApiEvent("changeMemberName").apply {
                addParam("userUuid", userUuid)
                addParam("name", name)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), userUuid, name = name) }
    }

    override fun changeMyExt(ext: String?, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "changeMyExt: $ext")
        val event =
            ApiEvent("changeMyExt").apply {
                addParam("ext", ext)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().changeMemberInfo(getRoomUuid(), localUserUuid, ext = ext) }
    }


    override fun handOverMyRole(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "handOverMyRole: $userUuid ${getLocalUserRole()}")
        val event =
            ApiEvent("handOverMyRole").apply {
                addParam("userUuid", userUuid)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().handOverMyRole(getRoomUuid(), userUuid) }
    }


    override fun kickMemberOut(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "kickMemberOut: $userUuid")
        val event =
            ApiEvent("kickMemberOut")
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) { getRoomRepository().deleteMember(getRoomUuid(), userUuid) }
    }

    /**
     * 离开房间 -发出离开通知
     */
    override fun leaveRoom(callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "leave room")
        val event = ApiEvent("leaveRoom")
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) {
            val roomEndEvent = ensureRoomEndEvent()
            // Local teardown runs first and sends no report, so the user leaves locally even if
            // the server call fails. The single end report is sent below, carrying the server's
            // result code.
            shutdown(NERoomEndReason.LEAVE_BY_SELF, doReportEvent = false)
            roomEndEvent.beginStep("server_leave")
            // When an agent user is set, that member is removed from the server instead of the
            // local user.
            val result = getRoomRepository().deleteMember(getRoomUuid(), agentUser ?: localUserUuid)
            roomEndEvent.currentStep()?.setResult(result)
            reportRoomEnd(NERoomEndReason.LEAVE_BY_SELF, result.code)
            // The callback sees the server's result, although the room has already been shut down
            // locally.
            return@launch result
        }
    }

    /**
     * 结束房间 - 所有人退出房间
     */
    override fun endRoom(isForce: Boolean, callback: NECallback<Unit>) {
        RoomLog.api(MODULE_NAME, "end room")
        val event =
            ApiEvent("endRoom").apply {
                addParam("isForce", isForce)
            }
        launch(
            ApiEventCallback(
                roomApiReporter,
                event,
                callback
            )
        ) {
            val roomEndEvent = ensureRoomEndEvent()
            // A forced end tears down locally before the server answers. A normal end keeps the
            // room running and leaves the outcome to the server.
            if (isForce) {
                shutdown(NERoomEndReason.LEAVE_BY_SELF, doReportEvent = false)
            }
            roomEndEvent.beginStep("server_end")
            val result = getRoomRepository().endRoom(getRoomUuid())
            roomEndEvent.currentStep()?.setResult(result)
            // Reported here only for a forced end or a failed normal end. A successful normal end
            // sends no end report from this method.
            if (isForce || !result.isSuccess()) {
                reportRoomEnd(
                    if (isForce) {
                        NERoomEndReason.LEAVE_BY_SELF
                    } else {
                        // Only reached when a normal end fails.
                        NERoomEndReason.CLOSE_BY_MEMBER
                    }, result.code
                )
            }
            return@launch result
        }
    }

    override fun isRoomLocked(): Boolean {
        return roomData.isLocked
    }

    override fun isRoomChatBanned(): Boolean {
        // Missing mute info counts as not banned. Audio and video below follow the same rule.
        return roomData.roomChatMute?.mute == true
    }

    override fun isRoomAudioBanned(): Boolean {
        return roomData.roomAudioMute?.mute == true
    }

    override fun isRoomVideoBanned(): Boolean {
        return roomData.roomVideoMute?.mute == true
    }

}
