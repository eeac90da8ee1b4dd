/*
 * Relays waiting-room events for one room from the SDK listener to Dart through the Pigeon event
 * sink. Each callback maps SDK objects to Pigeon types, widens Int values to Long and prefixes the
 * room uuid given at construction, so Dart can tell which room an event belongs to.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NERoomMember
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomInfo
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomListener
import com.netease.yunxin.kit.roomkit.api.waitingroom.NEWaitingRoomMember

public class WaitingRoomListenerPlatform(
    private val roomUuid: String,
    private val eventSink: Pigeon.WaitingRoomEventSink
) : NEWaitingRoomListener() {

    /**
     * A single reply is shared by all events, and Dart's acknowledgment is ignored.
     */
    private val doNothingReply = Pigeon.WaitingRoomEventSink.Reply<Void> { }

    override fun onMemberAdmitted(member: String) {
        eventSink.onMemberAdmitted(roomUuid, member, doNothingReply)
    }

    override fun onMemberJoin(member: NEWaitingRoomMember, reason: Int) {
        eventSink.onMemberJoin(roomUuid, member.mapToWaitingRoomMember(), reason.toLong(), doNothingReply)
    }

    override fun onMemberLeave(member: String, reason: Int) {
        eventSink.onMemberLeave(roomUuid, member, reason.toLong(), doNothingReply)
    }

    override fun onWaitingRoomInfoUpdated(info: NEWaitingRoomInfo) {
        eventSink.onWaitingRoomInfoUpdated(roomUuid, info.mapToWaitingRoomInfo(), doNothingReply)
    }

    /**
     * When operateBy is null, it is sent as null instead of being mapped.
     */
    override fun onMemberNameChanged(member: String, name: String, operateBy: NERoomMember?) {
        eventSink.onMemberNameChanged(roomUuid, member, name, operateBy?.mapToRoomMember(), doNothingReply)
    }

    /**
     * Status and reason are sent as raw numbers, and their meaning is left to the Dart side.
     */
    override fun onMyWaitingRoomStatusChanged(status: Int, reason: Int) {
        eventSink.onMyWaitingRoomStatusChanged(roomUuid, status.toLong(), reason.toLong(), doNothingReply)
    }
}
