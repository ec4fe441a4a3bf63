package com.meldelix.sdk.economy.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class EconomyHelper {
    private EconomyHelper() {
    }

    /**
     * The API sends meta data either as an object or as a string holding one.
     * @return The meta data object under key, or an empty object when there is none.
     */
    public static JSONObject parseJsonMetaData(JSONObject json, String key) {
        final Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                // not an object: no meta data
            }
        }
        return new JSONObject();
    }
}
