/*
 * Reports the room-wide audio ban state to a listener, with the notify ext taken from the event's
 * room audio mute and the operator given at construction.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.impl.model.RoomAudioBanStateChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent

internal class RoomAudioBanNotifier(
    private val evt: RoomInfoChangeEvent,
    private val roomAudioBanStateOperator: NERoomMember?
) :
    (NERoomListener) -> Unit {
    override fun invoke(listener: NERoomListener) {
        // The event must be a RoomAudioBanStateChange; any other type throws ClassCastException
        // here.
        val roomAudioBanStateChange = evt as RoomAudioBanStateChange
        // A null newValue, or a mute that is false, yields false; only mute=true yields true.
        val roomAudioBan =
            if (roomAudioBanStateChange.newValue != null) roomAudioBanStateChange.newValue?.mute == true else false

        val notifyExt = evt.source.roomAudioMute?.notifyExt
        listener.onRoomAudioBanStateChanged(
            roomAudioBan,
            notifyExt,
            roomAudioBanStateOperator
        )
    }
}
