/*
 * Represents the local member, extending RoomMemberImpl with mutable RTC key, token and whiteboard
 * auth fields plus a waiting room state held in a MutableStateFlow. updateMyWaitingRoomState
 * writes that state, while observers collect myWaitingRoomState or query isInWaitingRoom.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomConstants
import com.netease.yunxin.kit.roomkit.impl.waitingroom.MyWaitingRoomState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class LocalRoomMemberImpl(
    userUuid: String,
    userName: String,
    avatar: String?,
    role: RoomRole,
    isAudioOn: Boolean = false,
    isVideoOn: Boolean = false,
    isInRtcChannelOnServerSide: Boolean = false,
    isInChatroom: Boolean = false,
    isSharingScreen: Boolean = false,
    isSharingWhiteboard: Boolean = false,
    rtcUid: String? = null,
    var rtcKey: String? = null,
    var rtcToken: String? = null,
    var wbAuth: WhiteBoardAuth? = null,
    properties: Map<String, NERoomPropertyValue>? = null,
    clientType: NEClientType,
    ext: String?,
    isInWaitingRoomInitial: Boolean
) :
    RoomMemberImpl(
        userUuid,
        rtcUid,
        userName,
        avatar,
        role,
        isAudioOn,
        isVideoOn,
        isInRtcChannelOnServerSide,
        isInChatroom,
        isSharingScreen,
        isSharingWhiteboard,
        properties,
        clientType, ext
    ) {
    private val _myWaitingRoomState =
        // 初始状态由 isInWaitingRoomInitial 决定
        MutableStateFlow(MyWaitingRoomState(if (isInWaitingRoomInitial) NEWaitingRoomConstants.STATUS_WAITING else NEWaitingRoomConstants.STATUS_LEFT, NEWaitingRoomConstants.REASON_INVALID))
    /**
     * Exposes the flow as read-only, so only this class can change the state.
     */
    val myWaitingRoomState = _myWaitingRoomState as StateFlow<MyWaitingRoomState>

    /**
     * 更新我的等候室状态。如果最新和当前状态不一致，才会触发 StateFlow 变化
     */
    fun updateMyWaitingRoomState(status: Int, reason: Int) {
        // Only status is compared: if the state is STATUS_WAITING with one reason and an update
        // arrives with STATUS_WAITING and another reason, nothing is emitted and the old reason is
        // kept.
        if (status != _myWaitingRoomState.value.status) {
            _myWaitingRoomState.value = MyWaitingRoomState(status, reason)
        }
    }

    /**
     * 判断我是否正在等候室中
     */
    fun isInWaitingRoom(): Boolean {
        // STATUS_ADMITTED also counts as being in the waiting room, not just STATUS_WAITING.
        return _myWaitingRoomState.value.status == NEWaitingRoomConstants.STATUS_WAITING || _myWaitingRoomState.value.status == NEWaitingRoomConstants.STATUS_ADMITTED
    }

    /**
     * 获取一次性rtc token
     */
    fun getOneshotRtcToken(): String? {
        // The token is cleared once read, so a second call returns null until rtcToken is assigned
        // again.
        val token = rtcToken
        rtcToken = null
        return token
    }
}
