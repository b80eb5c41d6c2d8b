/*
 * Turns objects into JSON and JSON arrays into typed lists through one shared Gson.
 */
package com.mappkit.flowapp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class GsonUtil {
    /**
     * One Gson instance serves every call, which is possible because Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    /** A JSON array as a list of cls. */
    public static <T> List<T> JsonToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds List<cls> at runtime; with List.class alone Gson would
        // fill the list with maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
