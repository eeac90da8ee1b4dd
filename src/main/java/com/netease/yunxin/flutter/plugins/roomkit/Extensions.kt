/*
 * Converts room-kit SDK objects (roles, members, recordings, chat messages, waiting-room data and
 * end reasons) into the Pigeon types sent to the Dart side. Each mapper fills a Pigeon builder
 * field by field and builds it, and nested objects go through the other mappers: a member converts
 * its role, a role its params, a record each file info, and image and file messages their
 * attachment. Integer SDK fields are widened with toLong because the Pigeon setters here take
 * Long. Nothing here keeps state, and each call returns a new Pigeon object.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoleParams
import com.netease.yunxin.kit.roomkit.api.NERoomChatCustomMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatFileMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatImageMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatNotificationMessage
import com.netease.yunxin.kit.roomkit.api.NERoomChatTextMessage
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.NERoomRole
import com.netease.yunxin.kit.roomkit.api.model.NEChatroomType
import com.netease.yunxin.kit.roomkit.api.model.NERecordFileInfo
import com.netease.yunxin.kit.roomkit.api.model.NERoomRecord
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

/**
 * Hide is always reported as false, and a role without params gets a null params field rather than
 * defaults.
 */
internal fun NERoomRole.mapToRoomRole(): Pigeon.RoomRole {
    val builder = Pigeon.RoomRole.Builder()
        .setHide(false)
        .setLimit(limit.toLong())
        .setName(name)
        .setParams(params?.mapToRoleParams())
    return builder.build()
}

internal fun NERoleParams.mapToRoleParams(): Pigeon.RoleParams {
    // Audio, video and screen are each optional, and a missing one becomes a null sub-object
    // instead of one filled with zeros.
    return Pigeon.RoleParams.Builder()
        .setAudio(
            this.audio?.let {
                Pigeon.RoleAudioParams.Builder()
                    .setProfile(it.profile)
                    .setScenario(it.scenario)
                    .build()
            }
        )
        .setVideo(
            video?.let {
                Pigeon.RoleVideoParams.Builder()
                    .setWidth(it.width.toLong())
                    .setHeight(it.height.toLong())
                    .setFps(it.fps.toLong())
                    .build()
            }
        )
        .setScreen(
            screen?.let {
                Pigeon.RoleScreenParams.Builder()
                    .setVideoProfile(it.videoProfile)
                    .setFps(it.fps.toLong())
                    .build()
            }
        )
        .build()
}

/**
 * The role goes through mapToRoomRole, so its params travel with the member, and the client type
 * is sent as the enum constant's name string.
 */
internal fun NERoomMember.mapToRoomMember(): Pigeon.RoomMember {
    val builder = Pigeon.RoomMember.Builder()
        .setUuid(uuid)
        .setName(name)
        .setAvatar(avatar)
        .setRole(role.mapToRoomRole())
        .setIsAudioOn(isAudioOn)
        .setIsAudioConnected(isAudioConnected)
        .setIsVideoOn(isVideoOn)
        .setIsInChatroom(isInChatroom)
        .setIsInRtcChannel(isInRtcChannel)
        .setIsSharingScreen(isSharingScreen)
        .setIsSharingWhiteboard(isSharingWhiteboard)
        .setProperties(properties)
        .setClientType(clientType.name)
    return builder.build()
}

/**
 * Each entry of infoList is converted in order, so an empty list gives an empty list.
 */
internal fun NERoomRecord.mapToRecord(): Pigeon.RoomRecord {
    val builder = Pigeon.RoomRecord.Builder()
        .setRecordId(this.recordId)
        .setRecordStartTime(this.recordStartTime)
        .setRecordEndTime(this.recordEndTime)
        .setInfoList(infoList.map { it.mapToRecordFileInfo() })
    return builder.build()
}

/**
 * Only pieceIndex is widened to Long; the other fields are copied unchanged.
 */
internal fun NERecordFileInfo.mapToRecordFileInfo(): Pigeon.RecordFileInfo {
    return Pigeon.RecordFileInfo.Builder()
        .setFilename(filename)
        .setMd5(md5)
        .setMix(mix)
        .setNickname(nickname)
        .setVid(vid)
        .setPieceIndex(pieceIndex.toLong())
        .setSize(size)
        .setUrl(url)
        .setUserUuid(userUuid)
        .setType(type)
        .build()
}

/**
 * The when is an expression over the enum with no else, so adding a constant to NERoomEndReason
 * stops this from compiling until it is mapped. Some strings differ from the constant names, such
 * as KICK_BY_SELF giving "selfKick" and ALL_MEMBERS_OUT giving "allMemberOut", so Dart must match
 * these exact strings.
 */
internal fun stringifyRoomEndReason(reason: NERoomEndReason): String {
    return when (reason) {
        NERoomEndReason.LEAVE_BY_SELF -> "leaveBySelf"
        NERoomEndReason.SYNC_DATA_ERROR -> "syncDataError"
        NERoomEndReason.KICK_OUT -> "kickOut"
        NERoomEndReason.KICK_BY_SELF -> "selfKick"
        NERoomEndReason.CLOSE_BY_MEMBER -> "closeByMember"
        NERoomEndReason.END_OF_LIFE -> "endOfLife"
        NERoomEndReason.ALL_MEMBERS_OUT -> "allMemberOut"
        NERoomEndReason.CLOSE_BY_BACKEND -> "closeByBackend"
        NERoomEndReason.LOGIN_STATE_ERROR -> "loginStateError"
        NERoomEndReason.END_OF_RTC -> "endOfRtc"
        NERoomEndReason.UNKNOWN -> "unknown"
    }
}

/**
 * The type starts as the SDK messageType name, and the known subclasses below overwrite it with a
 * lowercase tag. Any other subclass keeps the enum name and gets no content or attachment.
 */
internal fun NERoomChatMessage.mapToRoomMessage(): Pigeon.RoomMessage {
    val builder = Pigeon.RoomMessage.Builder()
        .setUuid(messageUuid)
        .setType(messageType.name)
        .setToAccounts(toUserUuidList)
        .setFromAccount(fromUserUuid)
        .setFromNick(fromNick)
        .setFromAvatar(fromAvatar)
        .setTime(time)
        .apply {
            // Chatroom types other than COMMON and WAITING_ROOM leave chatroomType unset on the
            // Pigeon message.
            when (this@mapToRoomMessage.chatroomType) {
                NEChatroomType.COMMON -> {
                    setChatroomType(Pigeon.ChatroomType.COMMON)
                }
                NEChatroomType.WAITING_ROOM -> {
                    setChatroomType(Pigeon.ChatroomType.WAITING_ROOM)
                }
                else -> {
                }
            }

            when (this@mapToRoomMessage) {
                is NERoomChatTextMessage -> {
                    setType("text")
                    setContent(text)
                }
                is NERoomChatCustomMessage -> {
                    setType("custom")
                    // Custom messages pass their raw attachStr through as content without parsing
                    // it.
                    setContent(attachStr)
                }
                is NERoomChatImageMessage -> {
                    // The image branch must come before the file branch: buildMessageAttachment
                    // accepts a NERoomChatFileMessage, so image messages are also file messages.
                    // With the file branch first, images would be tagged "file".
                    setType("image")
                    setAttachment(buildMessageAttachment(this@mapToRoomMessage))
                }
                is NERoomChatFileMessage -> {
                    setType("file")
                    setAttachment(buildMessageAttachment(this@mapToRoomMessage))
                }
                is NERoomChatNotificationMessage -> {
                    setType("notification")
                    // The event type is sent as its numeric type widened to Long, and the operator
                    // account is null when operateBy is absent.
                    setEventType(eventType.type.toLong())
                    setRecallMessageId(recalledMessageId)
                    setOperatorAccount(operateBy?.uuid)
                }
            }
        }
    return builder.build()
}

/**
 * Fills the fields shared by file and image messages. Width and height are set only when the
 * message is an image and stay unset for plain files.
 */
internal fun buildMessageAttachment(msg: NERoomChatFileMessage): Pigeon.RoomMessageAttachment {
    val builder = Pigeon.RoomMessageAttachment.Builder()
        .setDisplayName(msg.displayName)
        .setExtension(msg.extension)
        .setPath(msg.path)
        .setThumbPath(msg.thumbPath)
        .setMd5(msg.md5)
        .setUrl(msg.url)
        .setSize(msg.size)
    if (msg is NERoomChatImageMessage) {
        builder.setWidth(msg.width.toLong())
            .setHeight(msg.height.toLong())
    }
    return builder.build()
}

/**
 * The member count is widened to Long, and the other two fields are copied unchanged.
 */
internal fun NEWaitingRoomInfo.mapToWaitingRoomInfo(): Pigeon.WaitingRoomInfo {
    val info = Pigeon.WaitingRoomInfo.Builder()
        .setMemberCount(memberCount.toLong())
        .setIsEnabledOnEntry(isEnabledOnEntry)
        .setBackgroundImageUrl(backgroundImageUrl)
    return info.build()
}

/**
 * The status number is widened to Long, and the join time is passed through as-is.
 */
internal fun NEWaitingRoomMember.mapToWaitingRoomMember(): Pigeon.WaitingRoomMember {
    val member = Pigeon.WaitingRoomMember.Builder()
        .setUuid(uuid)
        .setName(name)
        .setAvatar(avatar)
        .setJoinTime(joinTime)
        .setStatus(status.toLong())
    return member.build()
}
