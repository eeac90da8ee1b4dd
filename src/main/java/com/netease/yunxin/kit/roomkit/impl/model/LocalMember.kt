/*
 * Subclasses RoomMember for the local user and adds nothing. Its constructor takes clientType
 * before properties, but passes it to RoomMember after streams, so the two argument orders differ.
 */
package com.netease.yunxin.kit.roomkit.impl.model

class LocalMember(
    userName: String,
    userUuid: String,
    userIcon: String?,
    role: String,
    clientType: String,
    properties: MemberProperties,
    streams: StreamsInfo,
    ext: String?,
    rtcUid: String?,
    rtcKey: String?,
    rtcToken: String?,
    wbAuth: WhiteBoardAuth?,
    inWaitingRoom: Boolean
) : RoomMember(
    userName,
    userUuid,
    userIcon,
    role,
    properties,
    streams,
    clientType,
    ext,
    rtcUid,
    rtcKey,
    rtcToken,
    wbAuth,
    inWaitingRoom
)
