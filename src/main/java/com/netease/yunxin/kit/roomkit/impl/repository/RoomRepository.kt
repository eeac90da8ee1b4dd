/*
 * Declares the room-level server operations as suspend functions, each returning its outcome
 * wrapped in an NEResult. They cover creating, joining and ending rooms; editing room and member
 * properties and member streams; renaming, role handover and member changes; muting and
 * blacklisting; and fetching snapshots, templates, chat history and cloud recordings. The
 * interface fixes the RetrofitRepository type parameter, and the matching getServiceType, to
 * RetrofitRoomService. Every call must be made from a coroutine.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.model.BlacklistMemberResult
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResultV2
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventsOrSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomMessagesResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomRecordResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult

interface RoomRepository : RetrofitRepository<RetrofitRoomService> {
    /**
     * This default returns the class that matches the generic argument, so implementers need not
     * override it. Keep the two in step if the type argument changes.
     */
    override fun getServiceType(): Class<RetrofitRoomService> {
        return RetrofitRoomService::class.java
    }

    suspend fun createRoom(
        params: NECreateRoomParams,
        options: NECreateRoomOptions
    ): NEResult<CreateRoomResult>

    suspend fun joinRoom(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult>

    /**
     * Takes the same inputs as joinRoom but yields JoinRoomResultV2 instead of JoinRoomResult.
     */
    suspend fun joinRoomV2(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResultV2>

    suspend fun endRoom(roomUuid: String): NEResult<Unit>

    /**
     * associatedUuid defaults to null, so callers may omit it.
     */
    suspend fun updateRoomProperty(
        roomUuid: String, key: String, value: Map<String, Any>, associatedUuid: String? = null
    ): NEResult<Unit>

    suspend fun deleteRoomProperty(
        roomUuid: String, key: String
    ): NEResult<Unit>

    suspend fun updateCloudRecordState(
        roomUuid: String, recordState: String
    ): NEResult<Unit>

    suspend fun fetchRoomSnapshot(roomUuid: String): NEResult<RoomSnapshotResult>

    /**
     * Unlike fetchRoomSnapshot, this takes a nextSequence and a trigger and returns
     * RoomEventsOrSnapshotResult rather than RoomSnapshotResult.
     */
    suspend fun fetchRoomSnapshotIncremental(
        roomUuid: String, nextSequence: Int, trigger: Int
    ): NEResult<RoomEventsOrSnapshotResult>

    suspend fun updateMemberProperty(
        roomUuid: String, userUuid: String, key: String, value: Map<String, Any>
    ): NEResult<Unit>

    /**
     * sequence defaults to 0 here and in deleteMemberStream when the caller gives none.
     */
    suspend fun updateMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String,
        value: Map<String, Any>,
        sequence: Int = 0
    ): NEResult<Unit>

    suspend fun deleteMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String,
        sequence: Int = 0
    ): NEResult<Unit>

    suspend fun deleteMemberProperty(
        roomUuid: String, userUuid: String, key: String
    ): NEResult<Unit>

    suspend fun deleteMember(
        roomUuid: String, userUuid: String
    ): NEResult<Unit>

    suspend fun handOverMyRole(
        roomUuid: String, userUuid: String
    ): NEResult<Unit>

    suspend fun changeRoomName(
        roomUuid: String, roomName: String
    ): NEResult<Unit>

    suspend fun changeRoomExt(
        roomUuid: String, roomExt: String
    ): NEResult<Unit>

    /**
     * Has the same parameter and result types as joinRoom.
     */
    suspend fun joinRoomAsObserver(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult>

    /**
     * name, role and ext all default to null, so a caller may pass only the fields it sets.
     */
    suspend fun changeMemberInfo(
        roomUuid: String, userUuid: String, name: String? = null, role: String? = null, ext: String? = null
    ): NEResult<Unit>

    suspend fun fetchRoomTemplate(roomId: String): NEResult<RoomTemplateResult>

    /**
     * Here the flag order is chat, video, audio, but muteMember uses chat, audio, video. Since all
     * three are Boolean?, swapped positional arguments still compile, so named arguments are the
     * safer way to call these.
     */
    suspend fun muteRoom(roomUuid: String, chat: Boolean?, video: Boolean?, audio: Boolean?, notifyExt: String?): NEResult<Unit>

    suspend fun muteMember(roomUuid: String, userUuid: String, chat: Boolean?, audio: Boolean?, video: Boolean?, duration: Long?, notifyExt: String?): NEResult<Unit>

    suspend fun addToBlacklist(roomUuid: String, userUuid: String, notifyExt: String?): NEResult<Unit>

    suspend fun removeFromBlacklist(
        roomUuid: String,
        userUuid: String,
        notifyExt: String?
    ): NEResult<Unit>

    /**
     * Returns one page of the blacklist, chosen by pageNum and pageSize.
     */
    suspend fun getBlacklist(
        roomUuid: String,
        pageNum: Int,
        pageSize: Int
    ): NEResult<BlacklistMemberResult>

    /**
     * Keyed by roomArchiveId rather than roomUuid. timeTag, limit and isAsc pick the starting
     * point, the count and the direction.
     */
    suspend fun fetchChatroomHistoryMessages(
        roomArchiveId: String,
        limit: Int,
        timeTag: Long,
        isAsc: Boolean
    ): NEResult<RoomMessagesResult>

    /**
     * Mirrors muteMember's parameter list exactly, including its chat, audio, video order.
     */
    suspend fun cancelMuteMember(roomUuid: String, userUuid: String, chat: Boolean?, audio: Boolean?, video: Boolean?, duration: Long?, notifyExt: String?): NEResult<Unit>

    /**
     * Mirrors muteRoom's chat, video, audio order.
     */
    suspend fun cancelMuteRoom(roomUuid: String, chat: Boolean?, video: Boolean?, audio: Boolean?, notifyExt: String?): NEResult<Unit>

    suspend fun getRoomCloudRecordList(roomArchiveId: String): NEResult<RoomRecordResult>
}
