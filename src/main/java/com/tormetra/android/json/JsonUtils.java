package com.tormetra.android.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects: a missing container, a missing key, JSON null or a value of
 * another type give null instead of an exception.
 */
public final class JsonUtils {

    public static JSONObject getJSONObject(JSONObject object, String name) {
        return object != null ? object.optJSONObject(name) : null;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array != null ? array.optJSONObject(index) : null;
    }

    public static JSONArray getJSONArray(JSONObject object, String name) {
        return object != null ? object.optJSONArray(name) : null;
    }

    /**
     * A number or boolean is given as its text.
     */
    public static String getString(JSONObject object, String name) {
        Object value = object != null ? object.opt(name) : null;
        if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray) {
            return null;
        }
        return value.toString();
    }

    /**
     * A number, or a text that holds a whole number.
     */
    public static Long getLong(JSONObject object, String name) {
        Object value = object != null ? object.opt(name) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
