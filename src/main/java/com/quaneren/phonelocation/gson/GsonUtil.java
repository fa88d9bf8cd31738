/*
 * Holds one shared Gson whose Timestamp adapters turn a time into its millisecond count and back,
 * so HttpUtils and CacheUtils, which both go through getGson or toJson, write and read times in
 * the same form.
 */
package com.quaneren.phonelocation.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.sql.Timestamp;

/**
 * One Gson for the app and its server: times travel as milliseconds.
 */
public class GsonUtil {

    /**
     * A JSON number 1500 comes back as a Timestamp 1500 ms after the epoch, and that Timestamp
     * serializes to 1500 again.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Timestamp.class, (JsonSerializer<Timestamp>) (src, type, context) -> new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, type, context) -> new Timestamp(json.getAsLong()))
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
