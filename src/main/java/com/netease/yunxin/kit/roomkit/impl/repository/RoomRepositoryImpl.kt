/*
 * Turns room operations into remote calls. Each suspend method moves to Dispatchers.IO, adds the
 * class's appKey and authorization values, and forwards to the matching call on remote. Public
 * params and options objects are turned into request models on the way. Those models nest custom
 * property values under a "value" key. Results come back as NEResult. No state is kept between
 * calls apart from the injected provider, so methods can be called in any order.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NECreateRoomParams
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams
import com.netease.yunxin.kit.roomkit.impl.AuthorizationProvider
import com.netease.yunxin.kit.roomkit.impl.model.BlacklistMemberResult
import com.netease.yunxin.kit.roomkit.impl.model.BlockMemberRequest
import com.netease.yunxin.kit.roomkit.impl.model.ChangeMemberInfoRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomRequestConfig
import com.netease.yunxin.kit.roomkit.impl.model.CreateRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomRequest
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResult
import com.netease.yunxin.kit.roomkit.impl.model.JoinRoomResultV2
import com.netease.yunxin.kit.roomkit.impl.model.MuteMemberRequest
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventsOrSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomMessagesResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomMuteRequest
import com.netease.yunxin.kit.roomkit.impl.model.RoomRecordResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomResources
import com.netease.yunxin.kit.roomkit.impl.model.RoomSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomTemplateResult
import com.netease.yunxin.kit.roomkit.impl.model.UpdateRoomInfoRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every AuthorizationProvider member is forwarded to the constructor argument, which is also
 * exposed as the overridden authorizationProvider property, so credentials are read from it on
 * each call rather than cached here.
 */
class RoomRepositoryImpl(override val authorizationProvider: AuthorizationProvider) :
    RoomRepository, AuthorizationProvider by authorizationProvider {

    /**
     * Forwards the roomId unchanged; the template is looked up by this id, not by a room uuid.
     */
    override suspend fun fetchRoomTemplate(roomId: String): NEResult<RoomTemplateResult> =
        withContext(Dispatchers.IO) {
            remote.fetchRoomTemplate(appKey, authorization, roomId)
        }

    override suspend fun fetchRoomSnapshot(roomUuid: String): NEResult<RoomSnapshotResult> =
        withContext(Dispatchers.IO) {
            remote.fetchRoomSnapshot(appKey, authorization, roomUuid)
        }

    /**
     * The remote call takes authorization last, after nextSequence and trigger, unlike the other
     * calls, which pass it second; keep this order if the signature changes.
     */
    override suspend fun fetchRoomSnapshotIncremental(
        roomUuid: String,
        nextSequence: Int,
        trigger: Int
    ): NEResult<RoomEventsOrSnapshotResult> = withContext(Dispatchers.IO) {
        remote.fetchRoomSnapshotIncremental(
            appKey,
            roomUuid,
            nextSequence,
            trigger,
            authorization
        )
    }

    /**
     * The roomUuid travels as its own argument to remote.createRoom, not inside the request body.
     * The request bundles the template, name, password, a resource config built from options, and
     * a property map built from params.
     */
    override suspend fun createRoom(
        params: NECreateRoomParams,
        options: NECreateRoomOptions
    ): NEResult<CreateRoomResult> =
        withContext(Dispatchers.IO) {
            // initialProperties are wrapped one by one, so an entry such as "theme" to "dark" is
            // sent as "theme" to a map holding "value" to "dark"; seat and profile settings are
            // then added as reserved keys of the same map.
            val request = CreateRoomRequest(
                params.templateId,
                params.roomName,
                params.password,
                config = CreateRoomRequestConfig(
                    resources = options.run {
                        // Inside options.run, names like enableRecord and enableLive resolve to
                        // the options object's fields, so each resource flag mirrors one option.
                        RoomResources(
                            record = enableRecord,
                            live = enableLive,
                            rtc = enableRtc,
                            chatroom = enableChatroom,
                            whiteboard = enableWhiteboard,
                            // seat resource is only requested when at least one seat is configured
                            seat = params.run {
                                // With seatInitParams null or seatCount 0 this yields false; a
                                // seatCount of 4 yields true.
                                seatInitParams != null && seatInitParams.seatCount > 0
                            },
                            waitingRoom = enableWaitingRoom
                        )
                    }
                ),
                properties = mutableMapOf<String, Any>().also { properties ->
                    properties.putAll(params.initialProperties.mapValues { mapOf("value" to it.value) })
                    // The roomSeat entry depends only on seatInitParams being non-null, so it is
                    // written even when seatCount is 0. Because it is put after initialProperties,
                    // it replaces any initial property that uses the key roomSeat.
                    params.seatInitParams?.let { seatInitParams ->
                        properties["roomSeat"] = mapOf(
                            "seatCount" to seatInitParams.seatCount,
                            "applyMode" to seatInitParams.run { seatRequestApprovalMode },
                            "inviteMode" to seatInitParams.run { seatInvitationConfirmMode }
                        )
                    }
                    // Written last, so this entry always wins over an initial property named
                    // roomProfile. The request's own roomProfile field below carries roomExt,
                    // which is a separate value.
                    properties["roomProfile"] = mapOf("value" to params.roomProfile.value)
                },
                roomProfile = params.roomExt
            )
            // The remote result is returned as is, with no mapping.
            remote.createRoom(
                appKey,
                authorization,
                params.roomUuid,
                request
            )
        }

    /**
     * Shared by joinRoom, joinRoomV2 and joinRoomAsObserver, so all three send the same body for
     * the same params.
     */
    private fun buildJoinRoomRequest(params: NEJoinRoomParams): JoinRoomRequest {
        // Arguments are positional: initialProperties get the same "value" wrapping as in
        // createRoom, and the sixth argument is always an empty map.
        return JoinRoomRequest(
            params.userName,
            params.avatar,
            params.role,
            params.password,
            params.initialProperties.mapValues { mapOf("value" to it.value) },
            mapOf(),
            params.ext
        )
    }

    /**
     * Returns JoinRoomResult from the joinRoom endpoint.
     */
    override suspend fun joinRoom(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult> =
        withContext(Dispatchers.IO) {
            remote.joinRoom(
                appKey,
                authorization,
                params.roomUuid,
                buildJoinRoomRequest(params)
            )
        }

    /**
     * Same request as joinRoom, but it calls joinRoomV2 and returns JoinRoomResultV2.
     */
    override suspend fun joinRoomV2(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResultV2> =
        withContext(Dispatchers.IO) {
            remote.joinRoomV2(
                appKey,
                authorization,
                params.roomUuid,
                buildJoinRoomRequest(params)
            )
        }

    /**
     * Same request as joinRoom, sent to the observer endpoint, with the JoinRoomResult type.
     */
    override suspend fun joinRoomAsObserver(
        params: NEJoinRoomParams,
        options: NEJoinRoomOptions
    ): NEResult<JoinRoomResult> =
        withContext(Dispatchers.IO) {
            remote.joinRoomAsObserver(
                appKey,
                authorization,
                params.roomUuid,
                buildJoinRoomRequest(params)
            )
        }

    /**
     * Ends the room identified by roomUuid; the result carries only a status.
     */
    override suspend fun endRoom(roomUuid: String): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.endRoom(appKey, authorization, roomUuid)
    }

    /**
     * value is the already-built property map, and associatedUuid is forwarded unchanged with it.
     */
    override suspend fun updateRoomProperty(
        roomUuid: String,
        key: String,
        value: Map<String, Any>,
        associatedUuid: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.updateRoomProperty(appKey, authorization, roomUuid, key, value, associatedUuid)
    }

    /**
     * Removes a single room property by key.
     */
    override suspend fun deleteRoomProperty(roomUuid: String, key: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.deleteRoomProperty(appKey, authorization, roomUuid, key)
        }

    /**
     * Member-level counterpart of updateRoomProperty, targeting userUuid inside roomUuid.
     */
    override suspend fun updateMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String,
        value: Map<String, Any>
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.updateMemberProperty(appKey, authorization, roomUuid, userUuid, key, value)
    }

    override suspend fun deleteMemberProperty(
        roomUuid: String,
        userUuid: String,
        key: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.deleteMemberProperty(appKey, authorization, roomUuid, userUuid, key)
    }

    /**
     * Removes the member userUuid from the room.
     */
    override suspend fun deleteMember(roomUuid: String, userUuid: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.deleteMember(appKey, authorization, roomUuid, userUuid)
        }

    /**
     * The remote call takes sequence right after authorization, ahead of roomUuid, so the argument
     * order differs from this method's parameter order.
     */
    override suspend fun updateMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String,
        value: Map<String, Any>,
        sequence: Int
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.updateMemberStream(
            appKey,
            authorization,
            sequence,
            roomUuid,
            userUuid,
            streamType,
            value
        )
    }

    /**
     * Same reordering as updateMemberStream: sequence moves in front of the room and user ids.
     */
    override suspend fun deleteMemberStream(
        roomUuid: String,
        userUuid: String,
        streamType: String,
        sequence: Int
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.deleteMemberStream(appKey, authorization, sequence, roomUuid, userUuid, streamType)
    }

    /**
     * Only roomName is set on UpdateRoomInfoRequest; its other fields keep their defaults.
     */
    override suspend fun changeRoomName(roomUuid: String, roomName: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.updateRoomInfo(
                appKey,
                authorization,
                roomUuid,
                UpdateRoomInfoRequest(roomName = roomName)
            )
        }

    /**
     * Uses the same update endpoint as changeRoomName, but the string goes into the roomProfile
     * field of the request.
     */
    override suspend fun changeRoomExt(roomUuid: String, roomExt: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.updateRoomInfo(
                appKey,
                authorization,
                roomUuid,
                UpdateRoomInfoRequest(roomProfile = roomExt)
            )
        }

    override suspend fun updateCloudRecordState(roomUuid: String, recordState: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            // The typed remote result is rebuilt as an NEResult<Unit> so that the return type
            // matches.
            val result =
                remote.updateCloudRecordState(appKey, authorization, roomUuid, recordState)
            // only code and message are passed on, the payload is dropped
            NEResult(result.code, msg = result.msg)
        }

    override suspend fun getRoomCloudRecordList(roomArchiveId: String): NEResult<RoomRecordResult> =
        withContext(Dispatchers.IO) {
            remote.getRoomCloudRecordList(appKey, authorization, roomArchiveId)
        }

    /**
     * Forwards to remote.fetchHistoryMessages, keyed by the room archive id. limit, timeTag and
     * isAsc are passed through unchanged for paging and sort order.
     */
    override suspend fun fetchChatroomHistoryMessages(
        roomArchiveId: String,
        limit: Int,
        timeTag: Long,
        isAsc: Boolean
    ): NEResult<RoomMessagesResult> = withContext(Dispatchers.IO) {
        remote.fetchHistoryMessages(
            appKey,
            authorization,
            roomArchiveId,
            limit,
            timeTag,
            isAsc
        )
    }

    /**
     * The fields are renamed on the way: name becomes nickName and ext becomes memberProfile in
     * the request.
     */
    override suspend fun changeMemberInfo(
        roomUuid: String,
        userUuid: String,
        name: String,
        role: String,
        ext: String
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.changeMemberInfo(
            appKey,
            authorization,
            roomUuid,
            userUuid,
            ChangeMemberInfoRequest(
                nickName = name,
                role = role,
                memberProfile = ext
            )
        )
    }

    /**
     * Sends only the room and target user ids; the role being handed over is not named in the
     * request.
     */
    override suspend fun handOverMyRole(roomUuid: String, userUuid: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.handOverMyRole(appKey, authorization, roomUuid, userUuid)
        }

    /**
     * Nullable flags are placed into RoomMuteRequest as they are, in the order chat, video, audio.
     */
    override suspend fun muteRoom(
        roomUuid: String,
        chat: Boolean?,
        video: Boolean?,
        audio: Boolean?,
        notifyExt: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.muteRoom(
            appKey,
            authorization,
            roomUuid,
            RoomMuteRequest(chat, video, audio, notifyExt)
        )
    }

    /**
     * Builds the same RoomMuteRequest as muteRoom, but sends it to the cancel endpoint.
     */
    override suspend fun cancelMuteRoom(
        roomUuid: String,
        chat: Boolean?,
        video: Boolean?,
        audio: Boolean?,
        notifyExt: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.cancelMuteRoom(
            appKey,
            authorization,
            roomUuid,
            RoomMuteRequest(chat, video, audio, notifyExt)
        )
    }

    /**
     * The parameters arrive as audio then video, but MuteMemberRequest takes video before audio;
     * keep that positional order when editing.
     */
    override suspend fun muteMember(
        roomUuid: String,
        userUuid: String,
        chat: Boolean?,
        audio: Boolean?,
        video: Boolean?,
        duration: Long?,
        notifyExt: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        // For duration, 0 or -5 become null, 60 stays 60, and null stays null.
        remote.muteMember(
            appKey,
            authorization,
            roomUuid,
            userUuid,
            MuteMemberRequest(
                chat,
                video,
                audio,
                // non-positive durations are sent as absent
                duration?.let { if (it > 0) it else null },
                notifyExt
            )
        )
    }

    /**
     * Same request mapping as muteMember, including the duration rule, sent to the cancel
     * endpoint.
     */
    override suspend fun cancelMuteMember(
        roomUuid: String,
        userUuid: String,
        chat: Boolean?,
        audio: Boolean?,
        video: Boolean?,
        duration: Long?,
        notifyExt: String?
    ): NEResult<Unit> = withContext(Dispatchers.IO) {
        remote.cancelMuteMember(
            appKey,
            authorization,
            roomUuid,
            userUuid,
            MuteMemberRequest(
                chat,
                video,
                audio,
                duration?.let { if (it > 0) it else null },
                notifyExt
            )
        )
    }

    /**
     * BlockMemberRequest takes notifyExt first and userUuid second.
     */
    override suspend fun addToBlacklist(roomUuid: String, userUuid: String, notifyExt: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.blockMember(appKey, authorization, roomUuid, BlockMemberRequest(notifyExt, userUuid))
        }

    /**
     * Uses the same request shape as addToBlacklist, sent to the unblock endpoint.
     */
    override suspend fun removeFromBlacklist(roomUuid: String, userUuid: String, notifyExt: String): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            remote.unblockMember(appKey, authorization, roomUuid, BlockMemberRequest(notifyExt, userUuid))
        }

    /**
     * Paging is sent as a map with the keys pageNum and pageSize; the values are not checked or
     * clamped here.
     */
    override suspend fun getBlacklist(
        roomUuid: String,
        pageNum: Int,
        pageSize: Int
    ): NEResult<BlacklistMemberResult> =
        withContext(Dispatchers.IO) {
            remote.getBlacklist(appKey, authorization, roomUuid, mapOf("pageNum" to pageNum, "pageSize" to pageSize))
        }
}
