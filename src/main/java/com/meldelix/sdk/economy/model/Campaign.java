package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EconomyHelper;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campaign represents a campaign from the Meldelix Economy API.
 */
public class Campaign implements Comparable<Campaign>, JsonSerializable, JsonSerializingConstants {
    static private final String LOG_TAG = Campaign.class.getSimpleName();
    private String mCode;
    private JSONObject mXData;
    private String mName;
    private String mDescription;
    private String mReleasesAt;
    private String mExpiresAt;

    private List<Item> mOriginalItems = new ArrayList<Item>();
    private List<Item> mOverrideItems = new ArrayList<Item>();

    public Campaign(String code, JSONObject metaData, String name, String description,
                    String releasesAt, String expiresAt) {
        mCode = code;
        mXData = metaData;
        mName = name;
        mDescription = description;
        mReleasesAt = releasesAt;
        mExpiresAt = expiresAt;
    }

    /**
     * Builds a campaign from the economy API's own keys. A missing "campaign_code" or "name" makes
     * getString throw; the error is only logged. Fields not yet assigned stay null, so a missing
     * code leaves every field null, and Catalog drops campaigns without a code.
     */
    Campaign(JSONObject json) {
        try {
            mCode = json.getString("campaign_code");
            mXData = EconomyHelper.parseJsonMetaData(json, "x_data");
            mName = json.getString("name");
            mDescription = json.optString("description", "");
            // optString without a fallback gives "" for an absent key, so the date strings are
            // never null on this path.
            mReleasesAt = json.optString("releases_at");
            mExpiresAt = json.optString("expires_at");
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not parse Campaign from json: " + json, e);
        }
    }

    /**
     * Writes camelCase keys that only fromJsonObject reads back. Items are not written, so a round
     * trip gives a campaign with no items. JSONObject.put with a null value drops the key, so a
     * null name, description or date makes fromJsonObject throw.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("class", getClass().getName());
        json.put("code", mCode);
        json.put("xData", mXData);
        json.put("name", mName);
        json.put("description", mDescription);
        json.put("expiresAt", mExpiresAt);
        json.put("releasesAt", mReleasesAt);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Expects the keys written by toJsonObject, not the API keys. Only xData may be absent.
     */
    public static Campaign fromJsonObject(JSONObject json) throws JSONException {
        final String code = json.getString("code");
        final JSONObject xData = json.optJSONObject("xData");
        final String name = json.getString("name");
        final String description = json.getString("description");
        final String releasesAt = json.getString("releasesAt");
        final String expiresAt = json.getString("expiresAt");
        return new Campaign(code, xData, name, description, releasesAt, expiresAt);
    }

    public static Campaign fromJsonString(String jsonString) throws JSONException {
        return fromJsonObject(new JSONObject(jsonString));
    }

    /**
     * Routes the item by isOriginal. Duplicates are not checked; getItems resolves them by code.
     */
    public void addItem(Item item) {
        if (item.isOriginal()) {
            mOriginalItems.add(item);
        } else {
            mOverrideItems.add(item);
        }
    }

    public void setItems(List<Item> items) {
        mOriginalItems.clear();
        mOverrideItems.clear();

        for (Item item : items) {
            addItem(item);
        }
    }

    /**
     * @return List of Items that apply to this campaign.
     */
    public List<Item> getItems() {
        // Overrides are applied after originals, so an override replaces the original with the
        // same code. Only an override marked deleted removes an entry. The result follows HashMap
        // order, not insertion order.
        Map<String, Item> intermediateItemMap = new HashMap<String, Item>();

        for (Iterator<Item> iter = mOriginalItems.iterator(); iter.hasNext();) {
            final Item item = iter.next();
            intermediateItemMap.put(item.getCode(), item);
        }

        for (Iterator<Item> iter = mOverrideItems.iterator(); iter.hasNext();) {
            final Item item = iter.next();
            if (item.isDeleted()) {
                intermediateItemMap.remove(item.getCode());
                continue;
            }

            intermediateItemMap.put(item.getCode(), item);
        }

        return new ArrayList<Item>(intermediateItemMap.values());
    }

    /**
     * @return The code used to uniquely identify this campaign across all devices.
     */
    public String getCode() {
        return mCode;
    }

    /**
     * @return a JSONObject (which could represent Null JSON) with campaign metadata.
     */
    public JSONObject getXData() {
        return mXData;
    }

    /**
     * @return Name of this campaign.
     */
    public String getName() {
        return mName;
    }

    /**
     * @return The description of this campaign or empty string if one was not defined.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * @return When this campaign should be activated (stored in ISO8601 string format).
     */
    public String getReleasesAtAsString() {
        return mReleasesAt;
    }

    /**
     * @return A Date of when this campaign should be activated or null if mReleasesAt string
     *         could not be parsed.
     */
    public Date getReleasesAt() {
        return DateUtils.dateFromISO8601(mReleasesAt);
    }

    /**
     * @return When this campaign should expire. This is usually an ISO8601 representation but when
     *         planning there're no dates the string "null" can be returned in lieu of a date.
     */
    public String getExpiresAtAsString() {
        return mExpiresAt;
    }

    /**
     * @return A Date of when this campaign should expire or null if mExpiresAt string is could not
     *         be parsed.
     */
    public Date getExpiresAt() {
        return DateUtils.dateFromISO8601(mExpiresAt);
    }

    /**
     * Compares another campaign to this instance.
     * @param campaign Another campaign to compare to.
     * @return 0 if campaigns are equal, otherwise a non-zero value ordering the campaigns by code.
     */
    public int compareTo(Campaign campaign) {
        // A null argument gives 1. Campaigns with equal codes give 0 even when other fields
        // differ, which matches equals.
        int compValue = 1;

        if (campaign != null) {
            compValue = this.equals(campaign) ? 0 : getCode() == null ? -1 : getCode().compareTo(campaign.getCode());
        }

        return compValue;
    }

    /**
     * Compares every field, unlike equals, which uses only the code. Both campaigns must have a
     * non-null xData, since it is compared through toString. Items are not compared.
     */
    public boolean isExactMatch(Campaign otherCampaign) {
        return EqualsUtils.areEqual(mCode, otherCampaign.mCode) &&
               EqualsUtils.areEqual(mXData.toString(), otherCampaign.mXData.toString()) &&
               EqualsUtils.areEqual(mName, otherCampaign.mName) &&
               EqualsUtils.areEqual(mDescription, otherCampaign.mDescription) &&
               EqualsUtils.areEqual(mReleasesAt, otherCampaign.mReleasesAt) &&
               EqualsUtils.areEqual(mExpiresAt, otherCampaign.mExpiresAt);
    }

    @Override
    public int hashCode() {
        final int multiplierPrime = 23;
        // Uses only the code, which keeps it consistent with equals.
        return HashCodeUtils.hash(multiplierPrime, getCode());
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;

        if (this == obj) {
            isEqual = true;
        } else if (obj == null) {
            isEqual = false;
        } else if (getClass() != obj.getClass()) {
            isEqual = false;
        } else {
            final Campaign other = (Campaign) obj;
            if (mCode == null) {
                if (other.mCode != null) {
                    isEqual = false;
                }
            } else if (!mCode.equals(other.mCode)) {
                isEqual = false;
            }
        }

        return isEqual;
    }
}
