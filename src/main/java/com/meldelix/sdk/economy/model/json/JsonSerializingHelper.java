/*
 * Converts lists of JsonSerializable models to a JSONArray and back. Writing stores each model's
 * toJsonObject in list order. Reading needs the class key on every element, which it resolves by
 * reflection to that class's static factory, so the two methods only round-trip classes that
 * provide one.
 */
package com.meldelix.sdk.economy.model.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSerializingHelper implements JsonSerializingConstants {
    private JsonSerializingHelper() {
    }

    public static JSONArray jsonArrayFromObjects(List<? extends JsonSerializable> objects) throws JSONException {
        final JSONArray array = new JSONArray();
        for (JsonSerializable object : objects) {
            array.put(object.toJsonObject());
        }
        return array;
    }

    /**
     * Reads back an array written by jsonArrayFromObjects: each element goes to the static
     * fromJsonObject(JSONObject) of the JsonSerializable class its "class" key names.
     */
    public static List<?> objectsFromJsonArray(JSONArray array) throws JSONException {
        final List<Object> objects = new ArrayList<Object>();
        for (int i = 0; i < array.length(); ++i) {
            final JSONObject json = array.getJSONObject(i);
            // An element without the class key fails here with a JSONException from getString,
            // before the try below.
            final String className = json.getString(CLASS_KEY);
            try {
                // asSubclass throws ClassCastException when the named class is not
                // JsonSerializable; that case and a missing class or factory are caught together
                // below.
                final Class<? extends JsonSerializable> type = Class.forName(className).asSubclass(JsonSerializable.class);
                objects.add(type.getMethod("fromJsonObject", JSONObject.class).invoke(null, json));
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new JSONException("Could not read a " + className + " from " + json, e);
            }
        }
        return objects;
    }
}
