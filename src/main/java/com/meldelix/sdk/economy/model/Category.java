package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.EconomyHelper;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category represents a category of items from the Meldelix Economy API.
 */
public class Category implements JsonSerializable, JsonSerializingConstants {
    static private final String LOG_TAG = Category.class.getSimpleName();
    private String mCode;
    private JSONObject mXData;
    private String mName;
    private String mDescription;

    private List<Item> mOriginalItems = new ArrayList<Item>();
    private List<Item> mOverrideItems = new ArrayList<Item>();

    public Category(String code, JSONObject metaData, String name, String description) {
        mCode = code;
        mXData = metaData;
        mName = name;
        mDescription = description;
    }

    /**
     * Builds a category from the economy API's keys. Like Campaign, a missing "category_code" or
     * "name" is only logged, and Catalog drops categories without a code.
     */
    Category(JSONObject json) {
        try {
            mCode = json.getString("category_code");
            mXData = EconomyHelper.parseJsonMetaData(json, "x_data");
            mName = json.getString("name");
            mDescription = json.optString("description", "");
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse Category from json: " + json, e);
        }
    }

    /**
     * Items are not written; the catalog links them again when it is read back.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("class", getClass().getName());
        json.put("code", mCode);
        json.put("xData", mXData);
        json.put("name", mName);
        json.put("description", mDescription);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    public static Category fromJsonObject(JSONObject json) throws JSONException {
        return new Category(json.getString("code"), EconomyHelper.parseJsonMetaData(json, "xData"),
                            json.optString("name"), json.optString("description"));
    }

    public void addItem(Item item) {
        if (item.isOriginal()) {
            mOriginalItems.add(item);
        } else {
            mOverrideItems.add(item);
        }
    }

    /**
     * @return The items of this category as the catalog merges them: an override replaces the
     *         original with the same code, and a deleted entry removes it.
     */
    public List<Item> getItems() {
        final Map<String, Item> intermediateItemMap = new HashMap<String, Item>();
        for (Item item : mOriginalItems) {
            intermediateItemMap.put(item.getCode(), item);
        }
        for (Item item : mOverrideItems) {
            intermediateItemMap.put(item.getCode(), item);
        }
        final List<Item> items = new ArrayList<Item>();
        for (Item item : intermediateItemMap.values()) {
            if (!item.isDeleted()) {
                items.add(item);
            }
        }
        return items;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * Compares every field, unlike equals, which uses only the code. Items are not compared.
     */
    public boolean isExactMatch(Category otherCategory) {
        return EqualsUtils.areEqual(mCode, otherCategory.mCode) &&
               EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(otherCategory.mXData)) &&
               EqualsUtils.areEqual(mName, otherCategory.mName) &&
               EqualsUtils.areEqual(mDescription, otherCategory.mDescription);
    }

    @Override
    public int hashCode() {
        return HashCodeUtils.hash(23, mCode);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && EqualsUtils.areEqual(mCode, ((Category) obj).mCode);
    }
}
