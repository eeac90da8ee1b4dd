/*
 * Builds a RoomMemberImpl for an observer from only a user id and name, filling every other
 * constructor argument with fixed values.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.roomkit.api.NEClientType

internal class RoomMemberObserverImpl(userUuid: String, userName: String) : RoomMemberImpl(
    userUuid,
    null,
    userName,
    null,
    RoomRole("2E57BC78A5854B26AD3C"),
    false,
    false,
    false,
    false,
    false,
    false,
    null,
    NEClientType.UNKNOWN,
    ""
)
