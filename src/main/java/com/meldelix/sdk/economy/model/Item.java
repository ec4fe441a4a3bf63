/*
 * Holds one catalog item, either an original or an override, with its real and virtual prices,
 * purchase flags, metadata and links to a category and campaign. The public constructor reads the
 * economy API's snake_case keys. toJsonObject writes a camelCase form that fromJsonObject reads
 * back, and ModelConversionHelper stores that form column by column. Category.addItem files each
 * item by isOriginal, and getItems merges originals and overrides by code, dropping deleted ones.
 * Identity uses getUniqueIdentifier, so an original and its override with the same code stay
 * distinct in sets and maps. The linked Category and Campaign objects are set separately and are
 * not part of the JSON form, equality or isExactMatch.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.util.EconomyHelper;
import com.meldelix.sdk.economy.util.EqualsUtils;
import com.meldelix.sdk.economy.util.HashCodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item represents a catalog item from the Meldelix Economy API: an original, or an override that
 * replaces (or, when deleted, removes) the original with the same code.
 */
public class Item implements JsonSerializable, JsonSerializingConstants {
    private String mCode;
    private String mVariantCode;
    private String mSku;
    private String mOriginalSku;
    private String mName;
    private String mDescription;
    private String mVariantName;
    private String mVariantDescription;
    private String mStereotype;
    private String mUpdatedAt;
    private String mCategoryCode;
    private String mCampaignCode;
    private Price mRealPrice;
    private Price mDefaultRealPrice;
    private Price mLocalizedRealPrice;
    private Price mDefaultLocalizedRealPrice;
    private JSONArray mVirtualPrices;
    private JSONArray mDefaultVirtualPrices;
    private JSONArray mTags;
    private JSONArray mAdjustments;
    private JSONArray mOriginalAdjustments;
    private JSONObject mXData;
    private boolean mRealPurchaseRequired;
    private boolean mRealPurchaseAvailable;
    private boolean mVirtualPurchaseRequired;
    private boolean mVirtualPurchaseAvailable;
    private boolean mFree;
    /**
     * Decides which of a category's two lists the item joins in Category.addItem.
     */
    private boolean mOriginal;
    /**
     * On an override, true removes the item of that code from Category.getItems.
     */
    private boolean mDeleted;
    /**
     * Only fromJsonObject sets this, from the local store's row; the API constructor leaves it
     * false.
     */
    private boolean mPriceFromPaymentSource;
    private boolean mOriginalPriceFromPaymentSource;
    private int mPriority;

    /**
     * Set through setCategory after the item is read, and not written by toJsonObject, so a stored
     * item must be linked again after loading.
     */
    private Category mCategory;
    private Campaign mCampaign;

    /**
     * Used only by fromJsonObject, which assigns every field.
     */
    private Item() {
    }

    /**
     * Builds an item from the economy API's keys; "item_code" is required. Category and campaign
     * codes stay null when absent, the other texts become "". The payment-source flags start
     * false: only the local store sets them.
     * @param original Whether the item comes from the original items, not the overrides.
     */
    public Item(JSONObject json, boolean original) throws JSONException {
        mOriginal = original;
        // A missing "item_code" throws out of the constructor, unlike Experiment, which logs and
        // continues.
        mCode = json.getString("item_code");
        mVariantCode = json.optString("variant_code");
        mSku = json.optString("sku");
        mOriginalSku = json.optString("original_sku");
        mName = json.optString("name");
        mDescription = json.optString("description");
        mVariantName = json.optString("variant_name");
        mVariantDescription = json.optString("variant_description");
        mStereotype = json.optString("stereotype");
        mUpdatedAt = json.optString("updated_at");
        // The null default keeps "no category" apart from an empty code. Other texts default to
        // "".
        mCategoryCode = json.optString("category_code", null);
        mCampaignCode = json.optString("campaign_code", null);
        // priceFrom returns null for an absent price. A present price without "currency" or
        // "amount" makes Price.fromJsonObject throw.
        mRealPrice = priceFrom(json.optJSONObject("real_price"));
        mDefaultRealPrice = priceFrom(json.optJSONObject("default_real_price"));
        mLocalizedRealPrice = priceFrom(json.optJSONObject("localized_real_price"));
        mDefaultLocalizedRealPrice = priceFrom(json.optJSONObject("default_localized_real_price"));
        mVirtualPrices = json.optJSONArray("virtual_prices");
        mDefaultVirtualPrices = json.optJSONArray("default_virtual_prices");
        mTags = json.optJSONArray("tags");
        mAdjustments = json.optJSONArray("adjustments");
        mOriginalAdjustments = json.optJSONArray("original_adjustments");
        mXData = EconomyHelper.parseJsonMetaData(json, "x_data");
        mRealPurchaseRequired = json.optBoolean("real_purchase_required");
        mRealPurchaseAvailable = json.optBoolean("real_purchase_available");
        mVirtualPurchaseRequired = json.optBoolean("virtual_purchase_required");
        mVirtualPurchaseAvailable = json.optBoolean("virtual_purchase_available");
        mFree = json.optBoolean("free");
        // A deleted override is still built, so it can hide its original in Category.getItems.
        mDeleted = json.optBoolean("deleted");
        // 0 when absent.
        mPriority = json.optInt("priority");
    }

    /**
     * Writes every field under camelCase keys. The category and campaign are written as codes
     * only; JSONObject.put drops null values, so absent prices and codes leave no key.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        // Part of the text that isExactMatch compares, but not stored in any column.
        json.put("class", getClass().getName());
        json.put("code", mCode);
        json.put("variantCode", mVariantCode);
        json.put("sku", mSku);
        json.put("originalSku", mOriginalSku);
        json.put("name", mName);
        json.put("description", mDescription);
        json.put("variantName", mVariantName);
        json.put("variantDescription", mVariantDescription);
        json.put("stereotype", mStereotype);
        json.put("updatedAt", mUpdatedAt);
        json.put("categoryCode", mCategoryCode);
        json.put("campaignCode", mCampaignCode);
        // jsonFrom gives null for no price, and put then leaves no "realPrice" key.
        json.put("realPrice", jsonFrom(mRealPrice));
        json.put("defaultRealPrice", jsonFrom(mDefaultRealPrice));
        json.put("localizedRealPrice", jsonFrom(mLocalizedRealPrice));
        json.put("defaultLocalizedRealPrice", jsonFrom(mDefaultLocalizedRealPrice));
        json.put("virtualPrices", mVirtualPrices);
        json.put("defaultVirtualPrices", mDefaultVirtualPrices);
        json.put("tags", mTags);
        json.put("adjustments", mAdjustments);
        json.put("originalAdjustments", mOriginalAdjustments);
        json.put("xData", mXData);
        json.put("realPurchaseRequired", mRealPurchaseRequired);
        json.put("realPurchaseAvailable", mRealPurchaseAvailable);
        json.put("virtualPurchaseRequired", mVirtualPurchaseRequired);
        json.put("virtualPurchaseAvailable", mVirtualPurchaseAvailable);
        json.put("free", mFree);
        // Written so the original or override status survives the local store; the API constructor
        // takes it as a parameter instead.
        json.put("original", mOriginal);
        json.put("deleted", mDeleted);
        json.put("priceFromPaymentSource", mPriceFromPaymentSource);
        json.put("originalPriceFromPaymentSource", mOriginalPriceFromPaymentSource);
        json.put("priority", mPriority);
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * Reads the keys written by toJsonObject; only "code" is required.
     */
    public static Item fromJsonObject(JSONObject json) throws JSONException {
        final Item item = new Item();
        // The one required key, matching the non-null identifier ModelConversionHelper relies on.
        item.mCode = json.getString("code");
        item.mVariantCode = json.optString("variantCode");
        item.mSku = json.optString("sku");
        item.mOriginalSku = json.optString("originalSku");
        item.mName = json.optString("name");
        item.mDescription = json.optString("description");
        item.mVariantName = json.optString("variantName");
        item.mVariantDescription = json.optString("variantDescription");
        item.mStereotype = json.optString("stereotype");
        item.mUpdatedAt = json.optString("updatedAt");
        // Null, not "", when the key is absent. An item stored with a NULL category column
        // therefore reads back with no category code.
        item.mCategoryCode = json.optString("categoryCode", null);
        item.mCampaignCode = json.optString("campaignCode", null);
        item.mRealPrice = priceFrom(json.optJSONObject("realPrice"));
        item.mDefaultRealPrice = priceFrom(json.optJSONObject("defaultRealPrice"));
        item.mLocalizedRealPrice = priceFrom(json.optJSONObject("localizedRealPrice"));
        item.mDefaultLocalizedRealPrice = priceFrom(json.optJSONObject("defaultLocalizedRealPrice"));
        item.mVirtualPrices = json.optJSONArray("virtualPrices");
        item.mDefaultVirtualPrices = json.optJSONArray("defaultVirtualPrices");
        item.mTags = json.optJSONArray("tags");
        item.mAdjustments = json.optJSONArray("adjustments");
        item.mOriginalAdjustments = json.optJSONArray("originalAdjustments");
        item.mXData = EconomyHelper.parseJsonMetaData(json, "xData");
        item.mRealPurchaseRequired = json.optBoolean("realPurchaseRequired");
        item.mRealPurchaseAvailable = json.optBoolean("realPurchaseAvailable");
        item.mVirtualPurchaseRequired = json.optBoolean("virtualPurchaseRequired");
        item.mVirtualPurchaseAvailable = json.optBoolean("virtualPurchaseAvailable");
        item.mFree = json.optBoolean("free");
        // Absent means false, so a row without the flag reads back as an override.
        item.mOriginal = json.optBoolean("original");
        item.mDeleted = json.optBoolean("deleted");
        // Unlike the API constructor, this restores the flags the store set.
        item.mPriceFromPaymentSource = json.optBoolean("priceFromPaymentSource");
        item.mOriginalPriceFromPaymentSource = json.optBoolean("originalPriceFromPaymentSource");
        item.mPriority = json.optInt("priority");
        return item;
    }

    private static Price priceFrom(JSONObject json) throws JSONException {
        // Keeps absent prices null instead of failing on a missing object.
        return json == null ? null : Price.fromJsonObject(json);
    }

    private static JSONObject jsonFrom(Price price) throws JSONException {
        return price == null ? null : price.toJsonObject();
    }

    public String getCode() {
        return mCode;
    }

    public String getVariantCode() {
        return mVariantCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public String getCampaignCode() {
        return mCampaignCode;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    public void setCampaign(Campaign campaign) {
        mCampaign = campaign;
    }

    /**
     * @return a JSONObject (empty when the API sent none) with item metadata.
     */
    public JSONObject getXData() {
        return mXData;
    }

    public boolean isOriginal() {
        return mOriginal;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * @return Whether the localized real price was set from the payment source (the store).
     */
    public boolean isPriceFromPaymentSource() {
        return mPriceFromPaymentSource;
    }

    /**
     * @return Whether the default (original) real price was set from the payment source.
     */
    public boolean isOriginalPriceFromPaymentSource() {
        return mOriginalPriceFromPaymentSource;
    }

    /**
     * @return Code, variant code and whether this is the original or an override: an original and
     *         its override share code and variant code but not this identifier.
     */
    public String getUniqueIdentifier() {
        // For example, code "sword" with variant code "" gives "sword||original" for the original
        // and "sword||override" for its override. Both constructors use optString, so the variant
        // code reads as "" rather than "null" when the key is absent.
        return mCode + "|" + mVariantCode + "|" + (mOriginal ? "original" : "override");
    }

    /**
     * Compares every field through the JSON form, which holds all of them.
     */
    public boolean isExactMatch(Item otherItem) {
        try {
            // Both texts come from toJsonObject, so any field difference, including "original" or
            // a price, makes them differ. The linked Category and Campaign are not compared. A
            // serialization failure counts as no match.
            return toJsonString().equals(otherItem.toJsonString());
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Equal by unique identifier, since an original and its override share their code.
     */
    @Override
    public int hashCode() {
        // Hashes the same identifier equals compares, so equal items hash alike.
        return HashCodeUtils.hash(23, getUniqueIdentifier());
    }

    @Override
    public boolean equals(Object obj) {
        // Two items match when code, variant code and original flag are the same, even if prices
        // or other fields differ.
        return obj != null && getClass() == obj.getClass() &&
               EqualsUtils.areEqual(getUniqueIdentifier(), ((Item) obj).getUniqueIdentifier());
    }
}
