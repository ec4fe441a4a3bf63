/*
 * Holds one A/B experiment: its name, variant count, active variant number, variants array,
 * metadata and active variant. The package-private constructor reads the economy API's snake_case
 * keys, while toJsonObject and fromJsonObject use camelCase keys, which ModelConversionHelper maps
 * onto table columns. equals and hashCode use only the name, so experiments with the same name
 * count as one in sets and maps. isExactMatch compares every field, to tell whether anything other
 * than the name changed.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.EconomyHelper;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Experiment represents an A/B experiment from the Meldelix Economy API; its name identifies it.
 */
public class Experiment implements JsonSerializable, JsonSerializingConstants {
    static private final String LOG_TAG = Experiment.class.getSimpleName();
    private String mName;
    private int mVariantsCount;
    private int mActiveVariantNumber;
    private JSONArray mVariants;
    private JSONObject mXData;
    private String mActiveVariant;

    public Experiment(String name, int variantsCount, int activeVariantNumber, JSONArray variants,
                      JSONObject metaData, String activeVariant) {
        mName = name;
        mVariantsCount = variantsCount;
        mActiveVariantNumber = activeVariantNumber;
        mVariants = variants;
        mXData = metaData;
        mActiveVariant = activeVariant;
    }

    /**
     * Builds an experiment from the economy API's keys. A missing "name" is only logged, and
     * Catalog drops experiments without a name.
     */
    Experiment(JSONObject json) {
        try {
            // getString throws when "name" is missing. The catch below then leaves every field at
            // its Java default: null for the references and 0 for the counts.
            mName = json.getString("name");
            // optInt gives 0 when the key is absent or not a number.
            mVariantsCount = json.optInt("variants_count");
            mActiveVariantNumber = json.optInt("active_variant_number");
            mVariants = json.optJSONArray("variants");
            mXData = EconomyHelper.parseJsonMetaData(json, "x_data");
            mActiveVariant = json.optString("active_variant");
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse Experiment from json: " + json, e);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        // "class" is written but never read back; no table column holds it.
        json.put("class", getClass().getName());
        json.put("name", mName);
        json.put("variantsCount", mVariantsCount);
        json.put("activeVariantNumber", mActiveVariantNumber);
        // A null variants array leaves no key, and fromJsonObject's optJSONArray turns the missing
        // key back into null.
        json.put("variants", mVariants);
        json.put("xData", mXData);
        json.put("activeVariant", mActiveVariant);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    public static Experiment fromJsonObject(JSONObject json) throws JSONException {
        // Only "name" is required. A missing activeVariant becomes "", as it does in the API
        // constructor.
        return new Experiment(json.getString("name"), json.optInt("variantsCount"), json.optInt("activeVariantNumber"),
                              json.optJSONArray("variants"), EconomyHelper.parseJsonMetaData(json, "xData"),
                              json.optString("activeVariant"));
    }

    public String getName() {
        return mName;
    }

    /**
     * Compares every field, unlike equals, which uses only the name.
     */
    public boolean isExactMatch(Experiment otherExperiment) {
        // The variants and metadata are compared as text, so they match only when both print the
        // same. Two nulls match, since String.valueOf gives "null" for each.
        return EqualsUtils.areEqual(mName, otherExperiment.mName) &&
               mVariantsCount == otherExperiment.mVariantsCount &&
               mActiveVariantNumber == otherExperiment.mActiveVariantNumber &&
               EqualsUtils.areEqual(String.valueOf(mVariants), String.valueOf(otherExperiment.mVariants)) &&
               EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(otherExperiment.mXData)) &&
               EqualsUtils.areEqual(mActiveVariant, otherExperiment.mActiveVariant);
    }

    @Override
    public int hashCode() {
        // Uses the name only, so it stays consistent with equals.
        return HashCodeUtils.hash(23, mName);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && EqualsUtils.areEqual(mName, ((Experiment) obj).mName);
    }
}
