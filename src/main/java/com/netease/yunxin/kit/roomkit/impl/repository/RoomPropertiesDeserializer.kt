/*
 * Turns a room-properties JSON object into a RoomProperties. Each built-in key is taken out of the
 * object and decoded with the Gson context into its own property class, and whatever keys are left
 * are collected as custom properties. Because each known key is removed as it is read, the closing
 * loop sees only the keys no built-in slot claimed. This also means the JsonElement passed in is
 * modified. A built-in value that fails to decode becomes null for that slot rather than failing
 * the whole result.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.model.ChatroomProperty
import com.netease.yunxin.kit.roomkit.impl.model.MuteProperty
import com.netease.yunxin.kit.roomkit.impl.model.NERoomPropertyValue
import com.netease.yunxin.kit.roomkit.impl.model.RecordProperty
import com.netease.yunxin.kit.roomkit.impl.model.RoomProfileProperty
import com.netease.yunxin.kit.roomkit.impl.model.RoomProperties
import com.netease.yunxin.kit.roomkit.impl.model.RoomSeatProperty
import com.netease.yunxin.kit.roomkit.impl.model.RtcProperty
import com.netease.yunxin.kit.roomkit.impl.model.SipCidProperty
import com.netease.yunxin.kit.roomkit.impl.model.WaitingRoomProperty
import com.netease.yunxin.kit.roomkit.impl.model.WhiteboardProperty
import com.netease.yunxin.kit.roomkit.impl.model.WhiteboardSharingUuidProperty
import java.lang.reflect.Type

object RoomPropertiesDeserializer : JsonDeserializer<RoomProperties> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): RoomProperties {
        // A null or non-object input yields a RoomProperties built with its default constructor,
        // so callers always get an instance back.
        if (json == null || !json.isJsonObject) return RoomProperties()
        val jsonObject = json.asJsonObject
        // remove returns null when the key is absent, which skips decoding. runCatching turns any
        // decoding exception into null, so one malformed entry cannot sink the others. Every
        // built-in key below follows this same pattern.
        val chatRoom = jsonObject.remove("chatRoom")?.let {
            runCatching {
                context.deserialize<ChatroomProperty>(it, ChatroomProperty::class.java)
            }.getOrNull()
        }
        val waitingRoom = jsonObject.remove("waitingRoom")?.let {
            runCatching {
                context.deserialize<WaitingRoomProperty>(it, WaitingRoomProperty::class.java)
            }.getOrNull()
        }
        val whiteboard = jsonObject.remove("whiteboard")?.let {
            runCatching {
                context.deserialize<WhiteboardProperty>(it, WhiteboardProperty::class.java)
            }.getOrNull()
        }
        val live = jsonObject.remove("live")?.let {
            runCatching {
                context.deserialize<RoomLiveInfo>(it, RoomLiveInfo::class.java)
            }.getOrNull()
        }
        val rtc = jsonObject.remove("rtc")?.let {
            runCatching {
                context.deserialize<RtcProperty>(it, RtcProperty::class.java)
            }.getOrNull()
        }
        val record = jsonObject.remove("record")?.let {
            runCatching {
                context.deserialize<RecordProperty>(it, RecordProperty::class.java)
            }.getOrNull()
        }
        val wbSharingUuid = jsonObject.remove("wbSharingUuid")?.let {
            runCatching {
                context.deserialize<WhiteboardSharingUuidProperty>(it, WhiteboardSharingUuidProperty::class.java)
            }.getOrNull()
        }
        val sip = jsonObject.remove("sip")?.let {
            runCatching {
                context.deserialize<SipCidProperty>(it, SipCidProperty::class.java)
            }.getOrNull()
        }
        val roomSeat = jsonObject.remove("roomSeat")?.let {
            runCatching {
                context.deserialize<RoomSeatProperty>(it, RoomSeatProperty::class.java)
            }.getOrNull()
        }
        val roomProfile =  jsonObject.remove("roomProfile")?.let {
            runCatching {
                context.deserialize<RoomProfileProperty>(it, RoomProfileProperty::class.java)
            }.getOrNull()
        }
        val mute =  jsonObject.remove("mute")?.let {
            runCatching {
                context.deserialize<MuteProperty>(it, MuteProperty::class.java)
            }.getOrNull()
        }
        // custom properties are left
        val customProperties = mutableMapOf<String, NERoomPropertyValue>()
        // A leftover entry is kept only if it is an object whose "value" is a JSON primitive. For
        // example, {"k":{"value":"1","time":5}} gives k to NERoomPropertyValue("1", 5), while an
        // entry whose value is an object or array, or that is not an object at all, is dropped.
        jsonObject.entrySet().forEach { (key, jie) ->
            val json = jie.takeIf { it.isJsonObject }?.asJsonObject?.get("value")
            if (json is JsonPrimitive) {
                // A missing "time" falls back to 0.
                val time = jie.asJsonObject.get("time")?.asLong ?: 0L
                // asString renders numbers and booleans as text, so a value of 3 is stored as "3".
                customProperties[key] = NERoomPropertyValue(json.asString, time)
            }
        }
        // The arguments are positional, so this order alone binds each value to a constructor
        // parameter. Note that customProperties sits before mute, sip, roomSeat and roomProfile,
        // not at the end.
        return RoomProperties(
            chatRoom,
            waitingRoom,
            whiteboard,
            live,
            rtc,
            record,
            wbSharingUuid,
            customProperties,
            mute,
            sip,
            roomSeat,
            roomProfile
        )
    }
}
