/*
 * Turns a member-properties JSON object into MemberProperties. The "states" and "mute" entries are
 * removed and handed to the Gson context, then each leftover entry whose "value" is a JSON
 * primitive becomes a string property stamped with its "time". A null or non-object input yields
 * default states and mute with no custom properties.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.netease.yunxin.kit.roomkit.impl.model.MemberMuteState
import com.netease.yunxin.kit.roomkit.impl.model.MemberProperties
import com.netease.yunxin.kit.roomkit.impl.model.MemberStates
import com.netease.yunxin.kit.roomkit.impl.model.NERoomPropertyValue
import java.lang.reflect.Type

internal object MemberPropertiesDeserializer : JsonDeserializer<MemberProperties> {
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext
  ): MemberProperties {
    // remove() is what keeps "states" and "mute" out of the later loop over entrySet, so they are
    // never read as custom properties.
    if (json?.isJsonObject == true) {
      val jsonObject = json.asJsonObject
      val states =
        context.deserialize<MemberStates>(jsonObject.remove("states"), MemberStates::class.java)
      val mute = context.deserialize<MemberMuteState>(jsonObject.remove("mute"),
        MemberMuteState::class.java)
      // Every remaining entry of the form { "value": ..., "time": ... } is a custom property
      val properties = buildMap<String, NERoomPropertyValue> {
        for ((k, v) in jsonObject.entrySet()) {
          val value = if (v.isJsonObject) v.asJsonObject.get("value") else null
          if (value is JsonPrimitive) {
            val time = v.asJsonObject.get("time")
            put(k, NERoomPropertyValue(value.asString, time.asLong))
          }
        }
      }
      return MemberProperties(states, mute, properties)
    } else {
      return MemberProperties(MemberStates(), MemberMuteState())
    }
  }
}
