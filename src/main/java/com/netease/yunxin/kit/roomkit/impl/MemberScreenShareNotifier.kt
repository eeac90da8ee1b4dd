/*
 * Tells a listener that the given member's screen share has stopped, always passing false and a
 * null third argument.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.impl.model.RoomMemberImpl

internal class MemberScreenShareNotifier(private val member: RoomMemberImpl) :
    (NERoomListener) -> Unit {
    override fun invoke(listener: NERoomListener) {
        listener.onMemberScreenShareStateChanged(member, false, null)
    }
}
