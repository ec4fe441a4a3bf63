package com.meldelix.sdk.economy.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model that writes itself as JSON. The object holds a "class" key naming the model's class,
 * whose static fromJsonObject(JSONObject) reads it back (see JsonSerializingHelper).
 */
public interface JsonSerializable {
    JSONObject toJsonObject() throws JSONException;

    String toJsonString() throws JSONException;
}
