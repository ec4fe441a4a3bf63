package com.meldelix.sdk.economy.model.json;

public interface JsonSerializingConstants {
    /** The key naming the class of a serialized model. */
    String CLASS_KEY = "class";
}
