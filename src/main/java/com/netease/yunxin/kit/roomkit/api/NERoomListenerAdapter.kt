/*
 * Supplies an empty body for each NERoomListener callback and for three callbacks inherited from
 * NEPreviewRoomListener, so a subclass overrides only the events it needs. The class is open, and
 * Kotlin leaves each override open unless it is marked final, so a subclass can redefine any of
 * them directly. Because every body does nothing, an event the subclass does not override is
 * dropped without notice.
 */
package com.netease.yunxin.kit.roomkit.api

import android.net.Uri
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.api.model.NERoomConnectType
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcLastmileProbeResult

/**
 * 房间监听的adapter
 *
 */
open class NERoomListenerAdapter : NERoomListener {

    /**
     * Does nothing, so an override has no reason to call super.
     */
    override fun onMemberAudioMuteChanged(
        member: NERoomMember,
        mute: Boolean,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberVideoMuteChanged(
        member: NERoomMember,
        mute: Boolean,
        operateBy: NERoomMember?
    ) {
    }

    /**
     * members is a list, so one call can announce several joins; this default ignores all of them.
     */
    override fun onMemberJoinRoom(members: List<NERoomMember>) {
    }

    override fun onMemberLeaveRoom(members: List<NERoomMember>) {
    }

    override fun onMemberJoinRtcChannel(members: List<NERoomMember>) {
    }

    override fun onMemberLeaveRtcChannel(members: List<NERoomMember>) {
    }

    /**
     * The old and new roles both arrive here, so an override can react to the transition itself
     * rather than look up the previous role.
     */
    override fun onMemberRoleChanged(
        member: NERoomMember,
        oldRole: NERoomRole,
        newRole: NERoomRole
    ) {
    }

    override fun onMemberNameChanged(member: NERoomMember, name: String, operateBy: NERoomMember?) {
    }

    override fun onMemberPropertiesChanged(member: NERoomMember, properties: Map<String, String>) {
    }

    override fun onMemberExtChanged(member: NERoomMember, ext: String?) {
    }

    override fun onRoomPropertiesChanged(properties: Map<String, String>) {
    }

    override fun onRoomPropertiesDeleted(properties: Map<String, String>) {
    }

    override fun onMemberPropertiesDeleted(
        member: NERoomMember,
        properties: Map<String, String>
    ) {
    }

    /**
     * Takes no action when the room ends, so any teardown tied to the end reason must come from an
     * override.
     */
    override fun onRoomEnded(reason: NERoomEndReason) {
    }

    override fun onReceiveChatroomMessages(messages: List<NERoomChatMessage>) {
    }

    override fun onChatroomMessageAttachmentProgress(
        messageUuid: String,
        transferred: Long,
        total: Long
    ) {
    }

    override fun onMemberJoinChatroom(members: List<NERoomMember>) {
    }

    override fun onMemberLeaveChatroom(members: List<NERoomMember>) {
    }

    /**
     * This default discards the ban duration and notifyExt, as it does with every other ban
     * callback below.
     */
    override fun onMemberChatBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberAudioBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberVideoBanStateChanged(
        member: NERoomMember,
        banned: Boolean,
        duration: Long,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomChatBanStateChanged(
        banned: Boolean,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomAudioBanStateChanged(
        banned: Boolean,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomVideoBanStateChanged(
        banned: Boolean,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomRemainingSecondsRenewed(remainingSeconds: Long) {
    }

    override fun onMemberAddToBlacklist(
        userUuid: String,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberRemoveFromBlacklist(
        userUuid: String,
        notifyExt: String?,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberAudioConnectStateChanged(
        member: NERoomMember,
        connected: Boolean
    ) {
    }

    override fun onWhiteboardError(code: Int, message: String) {
    }

    /**
     * This default never invokes the callback, so a file chooser request from the whiteboard gets
     * no URIs unless a subclass answers it.
     */
    override fun onWhiteboardShowFileChooser(
        types: Array<String>,
        callback: NEValueCallback<Array<Uri>>
    ) {
    }

    override fun onRoomLiveStateChanged(state: NERoomLiveState) {
    }

    override fun onRoomCloudRecordStateChanged(
        state: NERoomCloudRecordState,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomLockStateChanged(isLocked: Boolean) {
    }

    override fun onRoomConnectStateChanged(state: NERoomConnectType) {
    }

    override fun onMemberScreenShareStateChanged(
        member: NERoomMember,
        isSharing: Boolean,
        operateBy: NERoomMember?
    ) {
    }

    override fun onMemberWhiteboardStateChanged(
        member: NERoomMember,
        isSharing: Boolean,
        operateBy: NERoomMember?
    ) {
    }

    override fun onRoomNameChanged(roomName: String) {
    }

    override fun onRoomExtChanged(roomExt: String?) {
    }

    override fun onRtcLocalAudioVolumeIndication(
        volume: Int,
        vadFlag: Boolean
    ) {
    }

    /**
     * totalVolume comes alongside the per-member list, so an override can read the overall level
     * without summing the entries.
     */
    override fun onRtcRemoteAudioVolumeIndication(
        volumes: List<NEMemberVolumeInfo>,
        totalVolume: Int
    ) {
    }

    override fun onRtcAudioOutputDeviceChanged(device: NEAudioOutputDevice) {
    }

    override fun onAudioMixingStateChanged(reason: Int) {
    }

    override fun onRtcChannelError(code: Int) {
    }

    /**
     * Overrides a callback that NERoomListener itself does not declare, so it comes from
     * NEPreviewRoomListener.
     */
    override fun onRtcLastmileProbeResult(result: NERoomRtcLastmileProbeResult) {
    }

    override fun onRtcLastmileQuality(quality: Int) {
    }

    /**
     * Also inherited from NEPreviewRoomListener, like the two lastmile callbacks above it.
     */
    override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
    }

    override fun onRtcRecvSEIMsg(uuid: String, seiMsg: String) {
    }

    override fun onAudioEffectFinished(effectId: Int) {
    }

    /**
     * An empty default, like its neighbours; the effectId type here differs from the one in
     * onAudioEffectFinished.
     */
    override fun onAudioEffectTimestampUpdate(effectId: Long, timeStampMS: Long) {
    }
}
