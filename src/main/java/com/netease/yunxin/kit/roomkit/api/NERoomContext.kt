package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.model.NERoomBlacklistMember
import com.netease.yunxin.kit.roomkit.api.service.NESeatController
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomController

/**
 * 房间定义
 */
interface NERoomContext {

    /**
     * 房间uuid
     */
    val roomUuid: String

    /**
     * 房间名称
     */
    val roomName: String

    /**
     * 房间ext
     */
    val roomExt: String

    /**
     * 房间密码
     */
    val password: String

    /**
     * 全属性信息
     */
    val roomProperties: Map<String, String>

    /**
     * 房间rtc组件
     */
    val rtcController: NERoomRtcController

    /**
     * 房间live组件
     */
    val liveController: NERoomLiveController

    /**
     * 房间Whiteboard组件
     */
    val whiteboardController: NERoomWhiteboardController

    /**
     * 房间聊天组件
     */
    val chatController: NERoomChatController

    /**
     * 房间等候室组件
     */
    val waitingRoomController: NEWaitingRoomController

    /**
     * 房间管麦组件
     */
    val seatController: NESeatController

    /**
     * 本地成员信息
     */
    val localMember: NERoomMember

    /**
     * 远端用户信息
     */
    val remoteMembers: List<NERoomMember>

    /**
     * rtc开始时间
     */
    val rtcStartTime: Long

    /**
     * 房间剩余时长，单位秒
     */
    val remainingSeconds: Long

    /**
     * SIP cid
     */
    val sipCid: String

    /**
     * 是否进行云录制
     */
    val isCloudRecording: Boolean

    /**
     * 房间是否被锁定
     */
    val isRoomLocked: Boolean

    /**
     * 房间聊天是否全员被禁言
     */
    val isRoomChatBanned: Boolean

    /**
     * 房间音频是否全员被禁音
     */
    val isRoomAudioBanned: Boolean

    /**
     * 房间视频是否全员被禁视频
     */
    val isRoomVideoBanned: Boolean

    /**
     * 是否处于等候室
     */
    val isInWaitingRoom: Boolean

    /**
     * 给本地用户更新ext
     */
    fun changeMyExt(ext: String, callback: NECallback<Unit>)

    /**
     * 更换本地用户name
     */
    fun changeMyName(name: String, callback: NECallback<Unit>)

    /**
     * 更改成员name
     */
    fun changeMemberName(userUuid: String, name: String, callback: NECallback<Unit>)

    /**
     * 变更角色
     */
    fun changeMemberRole(userUuid: String, role: String, callback: NECallback<Unit>)

    /**
     * 变更房间name
     */
    fun changeRoomName(roomName: String, callback: NECallback<Unit>)

    /**
     * 变更房间ext
     */
    fun changeRoomExt(roomExt: String, callback: NECallback<Unit>)

    /**
     * 更新房间属性
     */
    fun updateRoomProperty(
        key: String,
        value: String,
        associatedUserUuid: String? = null,
        callback: NECallback<Unit>
    )

    /**
     * 更新成员属性
     */
    fun updateMemberProperty(userUuid: String, key: String, value: String, callback: NECallback<Unit>)

    /**
     * 删除房间属性
     */
    fun deleteRoomProperty(key: String, callback: NECallback<Unit>)

    /**
     * 删除成员属性
     */
    fun deleteMemberProperty(userUuid: String, key: String, callback: NECallback<Unit>)

    /**
     * 踢人
     */
    fun kickMemberOut(userUuid: String, callback: NECallback<Unit>)

    /**
     * 查询用户信息
     */
    fun getMember(uuid: String): NERoomMember?

    /**
     * 结束房间
     */
    fun endRoom(isForce: Boolean, callback: NECallback<Unit>)

    /**
     * 离开房间
     */
    fun leaveRoom(callback: NECallback<Unit>)

    /**
     * 添加房间监听器
     */
    fun addRoomListener(listener: NERoomListener)

    /**
     * 添加房间rtc监听器
     */
    fun addRtcStatsListener(listener: NERoomRtcStatsListener)

    /**
     * 移除房间监听器
     */
    fun removeRoomListener(listener: NERoomListener)

    /**
     * 移除房间rtc监听器
     */
    fun removeRtcStatsListener(listener: NERoomRtcStatsListener)

    /**
     * 锁定房间
     */
    fun lockRoom(callback: NECallback<Unit>)

    /**
     * 房间解锁
     */
    fun unlockRoom(callback: NECallback<Unit>)

    /**
     * 将自己的角色移交给其他成员
     */
    fun handOverMyRole(userUuid: String, callback: NECallback<Unit>)

    /**
     * 禁言
     */
    fun banRoomChat(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 取消禁言
     */
    fun unbanRoomChat(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 禁音
     */
    fun banRoomAudio(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 取消禁音
     */
    fun unbanRoomAudio(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 禁视频
     */
    fun banRoomVideo(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 取消禁视频
     */
    fun unbanRoomVideo(notifyExt: String, callback: NECallback<Unit>? = null)

    /**
     * 被准入房间后重新加入房间
     */
    fun rejoinAfterAdmittedToRoom(callback: NECallback<Unit>)

    /**
     * 开始云录制
     */
    fun startCloudRecord(callback: NECallback<Unit>)

    /**
     * 停止云录制
     */
    fun stopCloudRecord(callback: NECallback<Unit>)

    /**
     * 获取黑名单
     */
    fun getBlacklist(
        pageNum: Int,
        pageSize: Int,
        callback: NECallback<List<NERoomBlacklistMember>>
    )

    /**
     * 加入黑名单
     */
    fun addToBlacklist(
        userUuid: String,
        notifyExt: String,
        callback: NECallback<Unit>? = null
    )

    /**
     * 移除黑名单
     */
    fun removeFromBlacklist(
        userUuid: String,
        notifyExt: String,
        callback: NECallback<Unit>? = null
    )
}
