/*
 * When invoked, delivers one fixed batch of joined members to an NERoomListener through
 * onMemberJoinRoom.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl

internal class MemberJoinNotifier(private val members: List<RoomMemberImpl>) :
    (NERoomListener) -> Unit {
    override fun invoke(listener: NERoomListener) {
        listener.onMemberJoinRoom(members)
    }
}
