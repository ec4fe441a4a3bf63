package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An amount in a currency: a real currency code such as "USD", or a virtual currency's code.
 * The API writes a price as {"currency": ..., "amount": ...}, the same keys as toJsonObject.
 */
public class Price implements JsonSerializable, JsonSerializingConstants {
    private final String mCurrency;
    private final double mAmount;

    public Price(String currency, double amount) {
        mCurrency = currency;
        mAmount = amount;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("class", getClass().getName());
        json.put("currency", mCurrency);
        json.put("amount", mAmount);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Reads a price written by toJsonObject or sent by the API.
     */
    public static Price fromJsonObject(JSONObject json) throws JSONException {
        return new Price(json.getString("currency"), json.getDouble("amount"));
    }
}
