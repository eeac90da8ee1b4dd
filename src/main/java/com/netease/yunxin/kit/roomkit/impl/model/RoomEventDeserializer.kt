/*
 * Turns JSON room events into typed RoomEvent objects for Gson. deserialize reads the integer cmd
 * and string type fields, and getRoomEventClass maps them to a concrete event class. Gson's
 * context then builds that class from the same JSON. Lookup tries the exact registry first, then
 * three numeric ranges that all yield CustomMessageEvent, then the seat-action range, and last the
 * type string. Any failure, including an unknown event, is logged and becomes null instead of
 * reaching the caller as an exception.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import java.lang.reflect.Type

internal object RoomEventDeserializer : JsonDeserializer<RoomEvent?> {

    const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE = 99
    const val TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2 = 98
    const val TYPE_SEAT_REJECT_INVITATION = 117

    const val TYPE_SEAT_CANCEL_REQUEST = 116
    const val TYPE_SEAT_LEAVE = 119
    const val TYPE_SEAT_CANCEL_INVITATION = 112
    const val TYPE_SEAT_REJECT_REQUEST = 113
    const val TYPE_SEAT_SUBMIT_REQUEST = 115
    const val TYPE_SEAT_KICK = 114
    const val TYPE_SEAT_ACCEPT_INVITATION = 118
    const val TYPE_SEAT_APPROVE_REQUEST = 110
    const val TYPE_SEAT_SEND_INVITATION = 122

    private const val TYPE_MEMBER_NAME_CHANGE = 71
    private const val TYPE_ROOM_PROPERTY_UPDATE = 10
    private const val TYPE_ROOM_PROPERTY_DELETE = 11
    private const val TYPE_ROOM_NAME_UPDATE = 12
    private const val TYPE_ROOM_EXT_UPDATE = 14

    private const val TYPE_MEMBER_PROPERTY_UPDATE = 20
    private const val TYPE_MEMBER_PROPERTY_DELETE = 21
    private const val TYPE_MEMBER_JOIN_ROOM = 30
    private const val TYPE_MEMBER_JOIN_RTC_CHANNEL = 32
    private const val TYPE_MEMBER_JOIN_CHATROOM = 34
    private const val TYPE_MEMBER_LEAVE_ROOM = 33
    private const val TYPE_MEMBER_LEAVE_RTC_CHANNEL = 31
    private const val TYPE_MEMBER_LEAVE_CHATROOM = 35

    private const val TYPE_MEMBER_STREAM_STATE_UPDATE = 40
    private const val TYPE_MEMBER_STREAM_STATE_DELETE = 41
    private const val TYPE_MEMBER_STREAM_STATE_RESET = 42

    private const val TYPE_ROOM_CLOSED = 51

    private const val TYPE_MEMBER_ROLE_CHANGE = 70

    private const val TYPE_MEMBER_EXT_CHANGE = 22

    private const val TYPE_MEMBER_ADD_TO_BLACKLIST = 73
    private const val TYPE_MEMBER_REMOVE_FROM_BLACKLIST = 74

    private const val TYPE_ROOM_LIVE_MESSAGE = 111

    private const val TYPE_SEAT_ITEM_CHANGE = 120
    private const val TYPE_SEAT_MANAGER_CHANGE = 121

    private const val TYPE_DURATION_RENEW = 13

    private const val TYPE_WAITING_ROOM_MEMBER_JOIN = 401
    private const val TYPE_WAITING_ROOM_MEMBER_LEAVE = 402
    private const val TYPE_WAITING_ROOM_MEMBER_ADMITTED = 403
    private const val TYPE_WAITING_ROOM_MEMBER_NAME_CHANGED = 404

    /**
     * Exact cmd-to-class table, checked before any range. Both pass-through codes, 99 and 98, map
     * to CustomMessageEvent. Most seat codes from 110 to 119 are absent here and reach
     * SeatActionEvent through the range check. The exception is 111, which this table sends to
     * RoomLiveChangeMessageEvent.
     */
    private val registry = mapOf<Int, Class<out RoomEvent>>(
        Pair(TYPE_ROOM_PROPERTY_UPDATE, RoomPropertyUpdateEvent::class.java),
        Pair(TYPE_ROOM_PROPERTY_DELETE, RoomPropertyDeleteEvent::class.java),
        Pair(TYPE_ROOM_NAME_UPDATE, RoomNameUpdateEvent::class.java),
        Pair(TYPE_ROOM_EXT_UPDATE, RoomExtUpdateEvent::class.java),

        Pair(TYPE_DURATION_RENEW, RoomRemainingSecondsRenewEvent::class.java),

        Pair(TYPE_MEMBER_PROPERTY_UPDATE, MemberPropertyUpdateEvent::class.java),
        Pair(TYPE_MEMBER_PROPERTY_DELETE, MemberPropertyDeleteEvent::class.java),
        Pair(TYPE_MEMBER_JOIN_ROOM, MemberJoinRoomEvent::class.java),
        Pair(TYPE_MEMBER_JOIN_RTC_CHANNEL, MemberJoinRtcChannelEvent::class.java),
        Pair(TYPE_MEMBER_JOIN_CHATROOM, MemberJoinChatroomEvent::class.java),
        Pair(TYPE_MEMBER_LEAVE_ROOM, MemberLeaveRoomEvent::class.java),
        Pair(TYPE_MEMBER_LEAVE_RTC_CHANNEL, MemberLeaveRtcChannelEvent::class.java),
        Pair(TYPE_MEMBER_LEAVE_CHATROOM, MemberLeaveChatroomEvent::class.java),

        Pair(TYPE_MEMBER_STREAM_STATE_UPDATE, MemberStreamUpdateEvent::class.java),
        Pair(TYPE_MEMBER_STREAM_STATE_DELETE, MemberStreamDeleteEvent::class.java),
        Pair(TYPE_MEMBER_STREAM_STATE_RESET, MemberStreamResetEvent::class.java),

        Pair(TYPE_ROOM_CLOSED, RoomClosedEvent::class.java),

        Pair(TYPE_MEMBER_ROLE_CHANGE, MemberRoleChangeEvent::class.java),
        Pair(TYPE_MEMBER_NAME_CHANGE, MemberNameChangeEvent::class.java),
        Pair(TYPE_MEMBER_EXT_CHANGE, MemberExtChangeEvent::class.java),
        Pair(TYPE_MEMBER_ADD_TO_BLACKLIST, MemberAddToBlacklistEvent::class.java),
        Pair(TYPE_MEMBER_REMOVE_FROM_BLACKLIST, MemberRemoveFromBlacklistEvent::class.java),

        Pair(TYPE_CUSTOM_PASS_THROUGH_MESSAGE, CustomMessageEvent::class.java),
        Pair(TYPE_CUSTOM_PASS_THROUGH_MESSAGE_v2, CustomMessageEvent::class.java),
        Pair(TYPE_ROOM_LIVE_MESSAGE, RoomLiveChangeMessageEvent::class.java),

        Pair(TYPE_SEAT_ITEM_CHANGE, SeatItemChangeEvent::class.java),
        Pair(TYPE_SEAT_MANAGER_CHANGE, SeatManagerChangeEvent::class.java),

        Pair(TYPE_WAITING_ROOM_MEMBER_JOIN, MemberJoinWaitingRoomEvent::class.java),
        Pair(TYPE_WAITING_ROOM_MEMBER_LEAVE, MemberLeaveWaitingRoomEvent::class.java),
        Pair(TYPE_WAITING_ROOM_MEMBER_ADMITTED, WaitingRoomMemberAdmittedEvent::class.java),
        Pair(TYPE_WAITING_ROOM_MEMBER_NAME_CHANGED, WaitingRoomMemberNameChangedEvent::class.java)

    )

    /**
     * All three ranges are inclusive and resolve to CustomMessageEvent; only the server range is
     * private.
     */
    private val MESSAGE_CHANNEL_ROOMS_EVENT_SERVER_RANGE: IntRange = IntRange(200, 299)
    val MESSAGE_CHANNEL_ROOMS_EVENT_CLIENT_RANGE: IntRange = IntRange(300, 399)
    val MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE: IntRange = IntRange(10000, 19999)

    /**
     * The first matching branch wins. For example, cmd 115 falls through to SeatActionEvent, while
     * cmd 111, though inside 110..119, is answered by the registry. Throws when no branch matches.
     */
    private fun getRoomEventClass(cmd: Int, type: String): Class<out RoomEvent> {
        return if (registry.containsKey(cmd)) {
            // The !! cannot fail here because containsKey has just confirmed the key and the map
            // holds no null values.
            registry[cmd]!!
        } else if (cmd in MESSAGE_CHANNEL_ROOMS_EVENT_SERVER_RANGE) {
            CustomMessageEvent::class.java
        } else if (cmd in MESSAGE_CHANNEL_ROOMS_EVENT_CLIENT_RANGE) {
            CustomMessageEvent::class.java
        } else if (cmd in MESSAGE_CHANNEL_CUSTOM_MESSAGE_EVENT_TYPE_RANGE) {
            CustomMessageEvent::class.java
        } else if (cmd in TYPE_SEAT_APPROVE_REQUEST..TYPE_SEAT_LEAVE || cmd == TYPE_SEAT_SEND_INVITATION) {
            SeatActionEvent::class.java
        } else {
            // Fallback for cmds with no class of their own; for example, cmd 500 with type "R"
            // gives CommonSequenceRoomEvent.
            when (type) {
                "R" -> {
                    CommonSequenceRoomEvent::class.java
                }
                "RM" -> {
                    NonSequenceRoomEvent::class.java
                }
                else -> {
                    // Thrown inside deserialize's runCatching, so it is logged there and the event
                    // becomes null.
                    throw IllegalArgumentException("unknown event(cmd=$cmd, type=$type)")
                }
            }
        }
    }

    /**
     * Gson entry point. It returns null instead of throwing in these cases: a null element, a
     * missing or non-numeric cmd, a missing type, an unknown cmd/type pair, or a failure while
     * building the chosen class.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): RoomEvent? {
        return kotlin.runCatching<RoomEvent> {
            // json!! makes a null element fail inside runCatching. A missing cmd field gives a
            // null primitive, so .asInt also fails there.
            val cmd = json!!.asJsonObject.getAsJsonPrimitive("cmd").asInt
            val type = json.asJsonObject.getAsJsonPrimitive("type").asString
            // Delegates to Gson with the concrete class chosen above, passing the whole original
            // JSON object.
            context.deserialize(json, getRoomEventClass(cmd, type))
        }.onFailure {
            // Logs the raw JSON and the error message under the tag RoomEventFactory; getOrNull
            // then turns the failure into null.
            RoomLog.e("RoomEventFactory", "parse $json event fail: ${it.message}")
        }.getOrNull()
    }
}
