/*
 * Converts Campaign, Category, Experiment and Item models to ContentValues rows and back, going
 * through each model's camelCase JSON form rather than its fields. On the write path,
 * toContentValues calls the model's toJsonObject and copies each mapped key into its column:
 * Booleans and Integers keep their type, and anything else becomes text. On the read path, fromRow
 * rebuilds a JSONObject from the cursor according to each column's kind, and the model's
 * fromJsonObject (or, for Campaign, its constructor) turns it back into a model. The column tables
 * are the only link between column names and JSON keys, so a key missing from a table is neither
 * stored nor read back. The class holds no state and is never instantiated.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.util.EconomyHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converts the catalog models to table rows and back. Each row maps column by column onto the
 * keys of the model's own JSON form (toJsonObject); a row is read back into that form.
 */
final class ModelConversionHelper {
    // Each entry: column, key in the model's JSON form, and how the column holds the value
    // ("text", "int", "flag" for a 0/1 boolean, "json" for an object or array as text).
    private static final String[][] CAMPAIGN_COLUMNS = {
        {"identifier", "code", "text"}, {"meta_data", "xData", "json"}, {"name", "name", "text"},
        {"description", "description", "text"}, {"releasesAt", "releasesAt", "text"},
        {"expiresAt", "expiresAt", "text"},
    };
    /**
     * A category row holds only these four fields; the category's items are not part of its JSON
     * form and so are never stored here.
     */
    private static final String[][] CATEGORY_COLUMNS = {
        {"identifier", "code", "text"}, {"meta_data", "xData", "json"}, {"name", "name", "text"},
        {"description", "description", "text"},
    };
    /**
     * "name" is the one key Experiment.fromJsonObject requires, so a row whose name column is NULL
     * fails to read.
     */
    private static final String[][] EXPERIMENT_COLUMNS = {
        {"name", "name", "text"}, {"variants_count", "variantsCount", "int"},
        {"active_variant_number", "activeVariantNumber", "int"}, {"variants", "variants", "json"},
        {"x_data", "xData", "json"}, {"active_variant", "activeVariant", "text"},
    };
    /**
     * "original" and "deleted" must round-trip, because Category.getItems uses them to let an
     * override replace or remove its original. The "category_code" entry is filled from the item
     * and then replaced in getContentValues by the caller's code.
     */
    private static final String[][] ITEM_COLUMNS = {
        {"sku", "sku", "text"}, {"real_price", "realPrice", "json"},
        {"default_real_price", "defaultRealPrice", "json"},
        {"localized_real_price", "localizedRealPrice", "json"},
        {"default_localized_real_price", "defaultLocalizedRealPrice", "json"},
        {"code", "code", "text"}, {"name", "name", "text"}, {"description", "description", "text"},
        {"real_purchase_required", "realPurchaseRequired", "flag"},
        {"real_purchase_available", "realPurchaseAvailable", "flag"},
        {"virtual_purchase_required", "virtualPurchaseRequired", "flag"},
        {"virtual_purchase_available", "virtualPurchaseAvailable", "flag"},
        {"category_code", "categoryCode", "text"}, {"campaign_code", "campaignCode", "text"},
        {"tags", "tags", "json"}, {"user_meta_data", "xData", "json"},
        {"adjustments", "adjustments", "json"}, {"virtual_prices", "virtualPrices", "json"},
        {"default_virtual_prices", "defaultVirtualPrices", "json"}, {"free", "free", "flag"},
        {"priority", "priority", "int"}, {"updatedAt", "updatedAt", "text"},
        {"stereotype", "stereotype", "text"}, {"variant_code", "variantCode", "text"},
        {"original_sku", "originalSku", "text"}, {"variant_name", "variantName", "text"},
        {"variant_description", "variantDescription", "text"},
        {"price_from_payment_source", "priceFromPaymentSource", "flag"},
        {"original", "original", "flag"}, {"original_adjustments", "originalAdjustments", "json"},
        {"deleted", "deleted", "flag"},
        {"original_price_from_payment_source", "originalPriceFromPaymentSource", "flag"},
    };

    /**
     * Only the static methods are used.
     */
    private ModelConversionHelper() {
    }

    /**
     * Every getContentValues puts all of the table's columns, with SQL NULL for keys the model's
     * JSON leaves out.
     */
    static ContentValues getContentValues(Campaign campaign) {
        return toContentValues(campaign, CAMPAIGN_COLUMNS);
    }

    static ContentValues getContentValues(Category category) {
        return toContentValues(category, CATEGORY_COLUMNS);
    }

    static ContentValues getContentValues(Experiment experiment) {
        return toContentValues(experiment, EXPERIMENT_COLUMNS);
    }

    /**
     * @param overwriteRealPrice When false, the stored localized real price and its
     *                           payment-source flag are left as they are.
     * @param overwriteOriginalRealPrice When false, the stored default real price and its
     *                                   payment-source flag are left as they are.
     */
    static ContentValues getContentValues(Item item, String categoryCode, boolean overwriteRealPrice,
                                          boolean overwriteOriginalRealPrice) {
        // toContentValues already sets "category_code" from the item's own categoryCode, so the
        // next line overrides it. A null categoryCode puts NULL there.
        final ContentValues values = toContentValues(item, ITEM_COLUMNS);
        values.put("category_code", categoryCode);
        // The keys are removed rather than set to NULL. An update then leaves the stored price and
        // flag untouched, and an insert gives those columns their default.
        if (!overwriteRealPrice) {
            values.remove("localized_real_price");
            values.remove("price_from_payment_source");
        }
        if (!overwriteOriginalRealPrice) {
            values.remove("default_real_price");
            values.remove("original_price_from_payment_source");
        }
        return values;
    }

    /**
     * @return The price as stored in a price column, or null for no price.
     */
    static String jsonFromPrice(Price price) throws JSONException {
        // The text includes the "class" key that Price.toJsonObject writes.
        return price == null ? null : price.toJsonString();
    }

    /**
     * Campaign.fromJsonObject requires every field, so a row with an empty column is passed to
     * the constructor instead.
     */
    static Campaign getCampaign(Cursor cursor) {
        // Because fromRow skips NULL columns, optString gives "" for a NULL name, description or
        // date instead of throwing as Campaign.fromJsonObject would.
        final JSONObject json = fromRow(cursor, CAMPAIGN_COLUMNS);
        return new Campaign(json.optString("code"), EconomyHelper.parseJsonMetaData(json, "xData"),
                            json.optString("name"), json.optString("description"),
                            json.optString("releasesAt"), json.optString("expiresAt"));
    }

    static Category getCategory(Cursor cursor) {
        try {
            // A NULL identifier column leaves out "code", which Category.fromJsonObject requires.
            // The resulting JSONException becomes an unchecked IllegalStateException.
            return Category.fromJsonObject(fromRow(cursor, CATEGORY_COLUMNS));
        } catch (JSONException e) {
            throw new IllegalStateException("Could not read a category row", e);
        }
    }

    static Experiment getExperiment(Cursor cursor) {
        try {
            // A NULL name column fails here in the same way.
            return Experiment.fromJsonObject(fromRow(cursor, EXPERIMENT_COLUMNS));
        } catch (JSONException e) {
            throw new IllegalStateException("Could not read an experiment row", e);
        }
    }

    static Item getItem(Cursor cursor) {
        try {
            // Only a NULL "code" column makes Item.fromJsonObject throw; other NULL columns fall
            // back to the item's defaults.
            return Item.fromJsonObject(fromRow(cursor, ITEM_COLUMNS));
        } catch (JSONException e) {
            throw new IllegalStateException("Could not read an item row", e);
        }
    }

    private static ContentValues toContentValues(JsonSerializable model, String[][] columns) {
        final JSONObject json;
        try {
            // Every model here implements JsonSerializable, so one method serves all four tables.
            json = model.toJsonObject();
        } catch (JSONException e) {
            throw new IllegalStateException("Could not convert " + model, e);
        }
        final ContentValues values = new ContentValues();
        for (String[] column : columns) {
            // opt returns null for a key the model did not write. JSONObject.put drops null
            // values, so an item without a price gives null here and an SQL NULL below.
            final Object value = json.opt(column[1]);
            // A Boolean is stored by SQLite as 1 or 0, which fromRow reads back through
            // getInt(index) != 0 for "flag" columns.
            if (value instanceof Boolean) {
                values.put(column[0], (Boolean) value);
            } else if (value instanceof Integer) {
                values.put(column[0], (Integer) value);
            } else {
                // A JSONObject or JSONArray is stored as its JSON text, for example a price as
                // {"class":...,"currency":"USD","amount":1.99}. A String is stored as it stands.
                values.put(column[0], value == null ? null : value.toString());
            }
        }
        return values;
    }

    /**
     * NULL columns leave their key out, so the model reads its default for them.
     */
    private static JSONObject fromRow(Cursor cursor, String[][] columns) {
        // The rebuilt object has no "class" key, because no table maps it; the fromJsonObject
        // methods do not read it.
        final JSONObject json = new JSONObject();
        try {
            for (String[] column : columns) {
                // Throws IllegalArgumentException when the query did not select this column, so
                // every listed column must be in the cursor.
                final int index = cursor.getColumnIndexOrThrow(column[0]);
                // Leaving the key out, rather than putting JSONObject.NULL, lets optString, optInt
                // and optBoolean return their defaults.
                if (cursor.isNull(index)) {
                    continue;
                }
                final Object value;
                if ("int".equals(column[2])) {
                    value = cursor.getInt(index);
                } else if ("flag".equals(column[2])) {
                    value = cursor.getInt(index) != 0;
                } else if ("json".equals(column[2])) {
                    // nextValue turns stored JSON text back into a JSONObject or JSONArray. This
                    // matters because Item reads prices with optJSONObject, which would return
                    // null for the same text left as a String.
                    value = new JSONTokener(cursor.getString(index)).nextValue();
                } else {
                    value = cursor.getString(index);
                }
                // The value goes under the model's JSON key, not the column name: for example,
                // "user_meta_data" is read back as "xData".
                json.put(column[1], value);
            }
        } catch (JSONException e) {
            // Malformed JSON text in a "json" column ends up here.
            throw new IllegalStateException("Could not read a catalog row", e);
        }
        return json;
    }
}
