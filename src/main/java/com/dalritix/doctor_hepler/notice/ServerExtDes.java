/*
 * Gson deserializer that, instead of mapping a JSON element to a typed value, returns the
 * element's own JSON text as a String.
 */
package com.dalritix.doctor_hepler.notice;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ServerExtDes implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // toString gives compact JSON, so a string primitive keeps its quotes: the value abc comes
        // back as "abc" with both quote marks.
        return json.toString();
    }
}
