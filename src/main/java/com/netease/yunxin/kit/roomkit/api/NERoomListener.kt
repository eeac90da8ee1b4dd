/*
 * Defines the callbacks a room delivers to observers that are registered through
 * NERoomContext.addRoomListener. It extends NEPreviewRoomListener, so preview events reach the
 * same object. Membership events for the room, the RTC channel and the chatroom arrive as lists,
 * so one call can cover several members. Other callbacks report per-member changes to mute, ban,
 * role, name, ext and properties, and room-wide state such as bans, lock, live, cloud recording
 * and remaining time. Many carry a nullable operateBy member, and ban callbacks add a duration and
 * a nullable notifyExt. None of the methods declared here has a body, so implementers must
 * override each one or extend NERoomListenerAdapter.
 */
package com.netease.yunxin.kit.roomkit.api

import android.net.Uri
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType

/**
 * 房间listener
 */
interface NERoomListener : NEPreviewRoomListener {
    /**
     * 成员音频静音状态变更
     */
    fun onMemberAudioMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?)

    /**
     * 成员视频静音状态变更
     */
    fun onMemberVideoMuteChanged(member: NERoomMember, mute: Boolean, operateBy: NERoomMember?)

    /**
     * 成员加入房间
     */
    fun onMemberJoinRoom(members: List<NERoomMember>)

    /**
     * 成员离开房间
     */
    fun onMemberLeaveRoom(members: List<NERoomMember>)

    /**
     * 成员加入rtc频道
     */
    fun onMemberJoinRtcChannel(members: List<NERoomMember>)

    /**
     * 成员离开rtc频道
     */
    fun onMemberLeaveRtcChannel(members: List<NERoomMember>)

    /**
     * 成员角色变更
     * @param [oldRole] 旧角色
     * @param [newRole] 新角色
     */
    fun onMemberRoleChanged(
        member: NERoomMember,
        oldRole: NERoomRole,
        newRole: NERoomRole
    )

    /**
     * 成员名称变更
     */
    fun onMemberNameChanged(member: NERoomMember, name: String, operateBy: NERoomMember?)

    /**
     * 房间属性更新
     */
    fun onRoomPropertiesChanged(properties: Map<String, String>)

    /**
     * 房间属性删除
     */
    fun onRoomPropertiesDeleted(properties: Map<String, String>)

    /**
     * 用户属性更新
     */
    fun onMemberPropertiesChanged(member: NERoomMember, properties: Map<String, String>)

    /**
     * 用户属性删除
     */
    fun onMemberPropertiesDeleted(member: NERoomMember, properties: Map<String, String>)

    /**
     * 成员ext更新
     */
    fun onMemberExtChanged(member: NERoomMember, ext: String?)

    /**
     * 房间结束
     */
    fun onRoomEnded(reason: NERoomEndReason)

    /**
     * 收到聊天室消息
     */
    fun onReceiveChatroomMessages(messages: List<NERoomChatMessage>)

    /**
     * 聊天室消息附件传输进度
     */
    fun onChatroomMessageAttachmentProgress(messageUuid: String, transferred: Long, total: Long)

    /**
     * 成员加入聊天室
     */
    fun onMemberJoinChatroom(members: List<NERoomMember>)

    /**
     * 成员从聊天室中退出
     */
    fun onMemberLeaveChatroom(members: List<NERoomMember>)

    /**
     * 成员聊天禁言状态变更
     * @param [notifyExt] 自定义扩展字段
     */
    fun onMemberChatBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    )

    /**
     * 成员音频禁音状态变更
     * @param [notifyExt] 自定义扩展字段
     */
    fun onMemberAudioBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    )

    /**
     * 成员视频禁用状态变更
     * @param [notifyExt] 自定义扩展字段
     */
    fun onMemberVideoBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    )

    /**
     * 房间聊天全员禁言状态改变
     */
    fun onRoomChatBanStateChanged(banned: Boolean, notifyExt: String?, operateBy: NERoomMember?)

    /**
     * 房间全员禁音状态变更
     */
    fun onRoomAudioBanStateChanged(banned: Boolean, notifyExt: String?, operateBy: NERoomMember?)

    /**
     * 房间全员禁视频状态变更
     */
    fun onRoomVideoBanStateChanged(banned: Boolean, notifyExt: String?, operateBy: NERoomMember?)

    /**
     * 房间剩余时长更新
     */
    fun onRoomRemainingSecondsRenewed(remainingSeconds: Long)

    /**
     * 成员被加入黑名单
     * @param [userUuid] 成员uuid
     */
    fun onMemberAddToBlacklist(userUuid: String, notifyExt: String?, operateBy: NERoomMember?)

    /**
     * 成员被移出黑名单
     */
    fun onMemberRemoveFromBlacklist(userUuid: String, notifyExt: String?, operateBy: NERoomMember?)

    /**
     * 成员音频连接状态变更
     */
    fun onMemberAudioConnectStateChanged(member: NERoomMember, connected: Boolean)

    /**
     * 白板错误
     */
    fun onWhiteboardError(code: Int, message: String)

    /**
     * 白板请求打开文件选择器
     */
    fun onWhiteboardShowFileChooser(types: Array<String>, callback: NEValueCallback<Array<Uri>>)

    /**
     * 房间推流状态
     */
    fun onRoomLiveStateChanged(state: NERoomLiveState)

    /**
     * 房间云录制状态
     */
    fun onRoomCloudRecordStateChanged(state: NERoomCloudRecordState, operateBy: NERoomMember?)

    /**
     * 房间锁定状态变化通知
     */
    fun onRoomLockStateChanged(isLocked: Boolean)

    /**
     * 房间连接状态变更
     */
    fun onRoomConnectStateChanged(state: NERoomConnectType)

    /**
     * 成员屏幕共享状态变更
     */
    fun onMemberScreenShareStateChanged(
        member: NERoomMember,
        isSharing: Boolean,
        operateBy: NERoomMember?
    )

    /**
     * 成员白板共享状态变更
     */
    fun onMemberWhiteboardStateChanged(
        member: NERoomMember,
        isSharing: Boolean,
        operateBy: NERoomMember?
    )

    /**
     * 房间名称变更
     */
    fun onRoomNameChanged(roomName: String)

    /**
     * 房间ext变更
     */
    fun onRoomExtChanged(roomExt: String?)

    /**
     * 本地音量提示
     */
    fun onRtcLocalAudioVolumeIndication(volume: Int, vadFlag: Boolean)

    /**
     * 远端音量提示
     */
    fun onRtcRemoteAudioVolumeIndication(volumes: List<NEMemberVolumeInfo>, totalVolume: Int)

    /**
     * 音频输出（扬声器）设备变化时触发
     */
    fun onRtcAudioOutputDeviceChanged(device: NEAudioOutputDevice)

    /**
     * 伴音状态变更
     *
     * @param [reason] 回调码
     */
    fun onAudioMixingStateChanged(reason: Int)

    /**
     * Reports an RTC channel error as a bare integer code, with no message or member attached.
     */
    fun onRtcChannelError(code: Int)

    /**
     * Delivers a received SEI (supplemental enhancement information) message as a String, paired
     * with the uuid passed alongside it.
     */
    fun onRtcRecvSEIMsg(uuid: String, seiMsg: String)

    /**
     * Fires when the audio effect with this id finishes. The id here is an Int, while
     * onAudioEffectTimestampUpdate takes a Long, so a listener that matches the two events must
     * convert between them.
     */
    fun onAudioEffectFinished(effectId: Int)

    /**
     * Reports an audio effect's playback position; the parameter name marks the timestamp as
     * milliseconds. effectId is a Long here, unlike the Int in onAudioEffectFinished.
     */
    fun onAudioEffectTimestampUpdate(effectId: Long, timeStampMS: Long)
}
