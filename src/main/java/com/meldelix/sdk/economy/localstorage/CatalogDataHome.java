/*
 * Keeps the economy catalog of categories, campaigns, items and experiments in a local SQLite
 * database and reads it back as a Catalog. A nested SQLiteOpenHelper builds the four tables at
 * schema version 22 and runs the same ALTER TABLE steps on a fresh database as on an upgrade, so
 * both paths end with the same columns. setCatalog reconciles an incoming catalog against the
 * stored one inside one transaction, and getCatalog rebuilds a Catalog from every row. The two
 * price methods mark item rows whose price came from a payment source, and setCatalog then leaves
 * those prices in place. mDatabase and mDatabaseHelper come from DataHome; getCatalog and the
 * price methods check mDatabase for null, while clearCatalog and setCatalog use it directly.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table and column names are written here as string literals, and rows pass to and from model
 * objects through ModelConversionHelper.
 */
class CatalogDataHome extends DataHome implements LocalStorageConstants {
    private static final String LOG_TAG = CatalogDataHome.class.getSimpleName();

    /**
     * Opens catalog.db and owns its schema: onCreate for a new file, onUpgrade for a file written
     * at a lower version.
     */
    private static class CatalogDbHelper extends SQLiteOpenHelper {
        public CatalogDbHelper(Context context) {
            // 22 is the schema version; a stored file with a lower version goes through onUpgrade.
            // A new column step has to be added to both onUpgrade and alterTablesOnCreation, or
            // new installs and upgraded installs end with different tables.
            super(context, "catalog.db", null, 22);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // These statements build only the base columns; every column added later comes from
            // the ALTER steps run next.
            DataHome.createTable(db, "catalog_categories", getCreateCategoriesTableStatement());
            DataHome.createTable(db, "catalog_campaigns", getCreateCampaignsTableStatement());
            DataHome.createTable(db, "catalog_items", getCreateItemsTableStatement());
            DataHome.createTable(db, "catalog_experiments", getCreateExperimentsTableStatement());

            // Must come after the tables exist, because each ALTER statement targets one of them.
            alterTablesOnCreation(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //versions older than 4 drop the previous tables and create new ones
            if (oldVersion < 4) {
                // Below version 4 the three old tables are dropped with their rows and rebuilt in
                // base form. Every later if block also matches such a version, so the rebuilt
                // tables then gain every added column in order.
                DataHome.dropTable(db, "catalog_categories");
                DataHome.dropTable(db, "catalog_campaigns");
                DataHome.dropTable(db, "catalog_items");

                DataHome.createTable(db, "catalog_categories", getCreateCategoriesTableStatement());
                DataHome.createTable(db, "catalog_campaigns", getCreateCampaignsTableStatement());
                DataHome.createTable(db, "catalog_items", getCreateItemsTableStatement());
            }
            // The blocks are not else-if, so an old version runs every later step: oldVersion 3
            // runs all nine blocks, while oldVersion 12 runs only the <13, <17, <18 and <22
            // blocks.
            if (oldVersion < 5) {
                execAlterItemsTableStatement14(db);
            }
            if (oldVersion < 6) {
                execAlterItemsTableStatement16(db);
            }
            if (oldVersion < 9) {
                execAlterItemsTableStatement18(db);
            }
            if(oldVersion < 12) {
                execAlterItemsTableStatement19(db);
            }
            if(oldVersion < 13) {
                // Databases below version 13 have no experiments table from this helper, so it is
                // created here, before the <17 block adds columns to it.
                DataHome.createTable(db, "catalog_experiments", getCreateExperimentsTableStatement());
                execAlterItemsTableStatement22(db);
            }
            if(oldVersion < 17) {
                // Relies on the <13 block for databases below 13, since this ALTER needs
                // catalog_experiments to exist.
                execAlterExperimentsTableStatement26(db);
            }
            if(oldVersion < 18) {
                execAlterItemsTableStatement29(db);
            }
            if(oldVersion < 22) {
                // This last step catches SQLiteException, so a column that already exists does not
                // stop the upgrade.
                execAlterItemsTableStatement33(db);
            }
        }

        /**
         * Runs the same steps in the same order as onUpgrade, so a new database matches a fully
         * upgraded one. Apart from the last step, none of them catches errors, so running a step
         * twice on one table would throw.
         */
        public void alterTablesOnCreation(SQLiteDatabase db) {
            execAlterItemsTableStatement14(db);
            execAlterItemsTableStatement16(db);
            execAlterItemsTableStatement18(db);
            execAlterItemsTableStatement19(db);
            execAlterItemsTableStatement22(db);
            execAlterExperimentsTableStatement26(db);
            execAlterItemsTableStatement29(db);
            execAlterItemsTableStatement33(db);
        }
    }

    /**
     * Only builds the helper; the constructor does not open the database or set mDatabase.
     */
    public CatalogDataHome(Context context) {
        mDatabaseHelper = new CatalogDbHelper(context);
    }

    /**
     * Empties all four tables in one transaction, so either every table is cleared or, on an
     * exception, none is and the result is false.
     */
    public Boolean clearCatalog() {
        mDatabase.beginTransaction();
        try {
            // this is the "where" clause: "all rows". We have no parameters to substitute.
            mDatabase.delete("catalog_categories", null, null);
            mDatabase.delete("catalog_campaigns", null, null);
            mDatabase.delete("catalog_items", null, null);
            mDatabase.delete("catalog_experiments", null, null);
            // Marking the transaction successful before the return lets endTransaction in finally
            // commit; without it the deletes would be rolled back.
            mDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception exception) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", exception);
            return false;
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Writes a price from the payment source as the localized price of every row with this sku, so
     * originals and overrides that share the sku all change. Returns true when the update ran,
     * even if no row matched, and false when mDatabase is null or the update throws.
     */
    public boolean updateLocalizedPriceFromPaymentSource(String itemSku, Price price){
        boolean updateResult = false;
        if (mDatabase != null) {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("localized_real_price", ModelConversionHelper.jsonFromPrice(price));
                // setCatalog passes the negation of the stored item's isPriceFromPaymentSource as
                // overwriteRealPrice, so setting this flag keeps later syncs from replacing the
                // price written here.
                values.put("price_from_payment_source", true);
                String whereClause = "sku = ?";
                String[] whereArgs = new String[] { itemSku};
                mDatabase.update("catalog_items", values, whereClause, whereArgs);
                // Commits only when the update did not throw; otherwise endTransaction rolls it
                // back and the method falls through to return false.
                mDatabase.setTransactionSuccessful();

                return true;
            } catch (Exception exception) {
                EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", exception);
            } finally {
                mDatabase.endTransaction();
            }
        }
        return updateResult;
    }

    /**
     * Same as the localized price method, but it writes default_real_price and sets
     * original_price_from_payment_source, which setCatalog reads through
     * isOriginalPriceFromPaymentSource.
     */
    public boolean updateOriginalPriceFromPaymentSource(String itemSku, Price price){
        boolean updateResult = false;
        if (mDatabase != null) {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("default_real_price", ModelConversionHelper.jsonFromPrice(price));
                values.put("original_price_from_payment_source", true);
                String whereClause = "sku = ?";
                String[] whereArgs = new String[] { itemSku};
                mDatabase.update("catalog_items", values, whereClause, whereArgs);
                mDatabase.setTransactionSuccessful();

                return true;
            } catch (Exception exception) {
                EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", exception);
            } finally {
                mDatabase.endTransaction();
            }
        }
        return updateResult;
    }
    /**
     * Updates the catalog in the local database.
     *
     * @param existingCatalog - The current catalog in the local db. Not read when replaceAll is true
     * @param catalog - The catalog that will overwrite the existing catalog
     * @param replaceAll - When true, the entries of the new catalog are removed from the local db and
     *                     inserted again. When false, the entries are compared with the existing catalog
     *                     and inserted, updated or deleted as needed
     * @return Whether the catalog was successfully updated
     */
    public boolean setCatalog(Catalog existingCatalog, Catalog catalog, boolean replaceAll)
    {
        // The whole reconciliation runs in one transaction, so any exception rolls back every
        // insert, update and delete made so far. The stored catalog then stays as it was and the
        // result is false.
        mDatabase.beginTransaction();
        try
        {
            //If entire replace, remove the entries of the new catalog before they are inserted again.
            if (replaceAll) {
                // With replaceAll, rows are deleted only by the keys of the new catalog, so stored
                // entries missing from it stay in place. The lookup maps stay empty, so every new
                // entry is inserted below.
                for (Item itemToRemove : catalog.getAllItems()){
                    deleteItem(itemToRemove.getCode(), itemToRemove.getVariantCode(), itemToRemove.isOriginal());
                }
                for (Campaign campaign : catalog.getCampaigns()) {
                    deleteCampaign(campaign.getCode());
                }
                for (Category category: catalog.getCategories()) {
                    deleteCategory(category.getCode());
                }
                for (Experiment experiment : catalog.getExperiments()) {
                    deleteExperiment(experiment.getName());
                }
            }

            // Lookups of the stored catalog, keyed by campaign code, category code, item unique
            // identifier and experiment name. If two stored entries share a key, the later one
            // wins.
            Map<String,Campaign> existingCampaignsMap = new HashMap<String,Campaign>();
            Map<String,Category> existingCategoriesMap = new HashMap<String,Category>();
            Map<String,Item> existingItemsMap = new HashMap<String,Item>();
            Map<String,Experiment> existingExperimentsMap = new HashMap<String, Experiment>();

            //We are going to iterate through the new catalog and see what needs to be inserted,
            //deleted, or updated in our local db.
            if (!replaceAll)
            {
                // existingCatalog is read only here, so it may be null when replaceAll is true.
                for (Campaign campaign : existingCatalog.getCampaigns()) {
                    existingCampaignsMap.put(campaign.getCode(), campaign);
                }
                for (Category category : existingCatalog.getCategories()) {
                    existingCategoriesMap.put(category.getCode(), category);
                }
                for (Item item : existingCatalog.getAllItems()) {
                    existingItemsMap.put(item.getUniqueIdentifier(), item);
                }
                for (Experiment experiment : existingCatalog.getExperiments()) {
                    existingExperimentsMap.put(experiment.getName(), experiment);
                }
            }

            //campaigns
            for (Campaign newCampaign : catalog.getCampaigns()) {
                // Example: stored campaigns A and B, new campaigns B and C. B is updated only if
                // it differs and is then removed from the map, C is inserted, and A, still left in
                // the map, is deleted afterwards.
                if (existingCampaignsMap.containsKey(newCampaign.getCode())) {
                    if (!newCampaign.isExactMatch(existingCampaignsMap.get(newCampaign.getCode()))) {
                        updateCampaign(newCampaign);
                    }
                    //Delete it from the lookup, we want remove campaign codes that are not in the new catalog
                    existingCampaignsMap.remove(newCampaign.getCode());
                } else {
                    //Insert the campaign into the local storage
                    insertCampaign(newCampaign);
                }
            }
            // Whatever is left in the map was stored but is absent from the new catalog, so it is
            // deleted.
            for (String campaignCodeToRemove : existingCampaignsMap.keySet()) {
                deleteCampaign(campaignCodeToRemove);
            }

            //experiments
            for (Experiment newExperiment : catalog.getExperiments()) {
                // Experiments are reconciled by name with the same insert, update or delete
                // pattern as campaigns.
                if (existingExperimentsMap.containsKey(newExperiment.getName())) {
                    if (!newExperiment.isExactMatch(existingExperimentsMap.get(newExperiment.getName()))) {
                        updateExperiment(newExperiment);
                    }
                    //Delete it from the lookup, we want remove experiment names that are not in the new catalog
                    existingExperimentsMap.remove(newExperiment.getName());
                } else {
                    //Insert the experiment into the local storage
                    insertExperiment(newExperiment);
                }
            }
            for (String experimentNameToRemove : existingExperimentsMap.keySet()) {
                deleteExperiment(experimentNameToRemove);
            }


            //categories
            for (Category newCategory : catalog.getCategories()) {
                // Categories are reconciled by code with the same pattern.
                if (existingCategoriesMap.containsKey(newCategory.getCode())) {
                    if (!newCategory.isExactMatch(existingCategoriesMap.get(newCategory.getCode()))) {
                       updateCategory(newCategory);
                    }
                    //Delete it from the lookup, we want remove category codes that are not in the new catalog
                    existingCategoriesMap.remove(newCategory.getCode());
                } else {
                    //Insert the category into the local storage
                    insertCategory(newCategory);
                }
            }
            for (String categoryCodeToRemove : existingCategoriesMap.keySet()) {
                deleteCategory(categoryCodeToRemove);
            }

            //Finally we get to the items..

            for (Item newItem : catalog.getAllItems()) {
                // Items follow the same pattern, but the deleted flag and the original/override
                // distinction decide among update, delete, insert or no action.
                EconomyLog.d(LOG_TAG, "INCOMING ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());

                //If the item exists already
                if (existingItemsMap.containsKey(newItem.getUniqueIdentifier())) {
                    Item existingItem = existingItemsMap.get(newItem.getUniqueIdentifier());

                    //1. New Item delete is false and the existing item is not exactly the same as the new item update it
                    if (!newItem.isExactMatch(existingItem) && !newItem.isDeleted()) {
                        // The overwrite flags are the negations of the stored item's
                        // payment-source flags. Example: a stored row with
                        // isPriceFromPaymentSource true gives overwriteRealPrice false, which
                        // getContentValues receives, so the localized price from the payment
                        // source is kept.
                        updateItem(newItem, newItem.getCategoryCode(),
                                !existingItem.isPriceFromPaymentSource(), !existingItem.isOriginalPriceFromPaymentSource());
                        EconomyLog.d(LOG_TAG, "UPDATE ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    //2. New Item delete is true and it is a variant. Update the stored override.
                    else if (newItem.isDeleted() && !newItem.isOriginal()) {
                        // A deleted override is kept as a row that records its deleted state
                        // rather than being removed, so that the override still exists locally.
                        updateItem(newItem, newItem.getCategoryCode(),
                                !existingItem.isPriceFromPaymentSource(), !existingItem.isOriginalPriceFromPaymentSource());
                        EconomyLog.d(LOG_TAG, "UPDATE ITEM (DELETED OVERRIDE) " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    //3. New item delete is true and it is an original. Remove the item.
                    else if (newItem.isDeleted()) {
                        // A deleted original is removed outright, with the same code, variant and
                        // original key that updateItem uses.
                        deleteItem(newItem.getCode(), newItem.getVariantCode(), newItem.isOriginal());
                        EconomyLog.d(LOG_TAG, "REMOVE ITEM " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    //4. The item has not changed
                    else {
                        EconomyLog.d(LOG_TAG, "NO CHANGE ITEM " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }

                    //Delete it from the lookup, we want remove item codes that are not in the new catalog
                    existingItemsMap.remove(newItem.getUniqueIdentifier());
                } else {
                    // A new item that is not stored yet is inserted unless it is deleted; a
                    // deleted original that was never stored is skipped entirely.
                    if (!newItem.isDeleted()) {
                        //If it does not exist, then insert it
                        EconomyLog.d(LOG_TAG, "INSERT ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());
                        insertItem(newItem, newItem.getCategoryCode());
                    }
                    //If the item doesn't exist, but it is a deleted override, we still store it.
                    else if (newItem.isDeleted() && !newItem.isOriginal()) {
                        EconomyLog.d(LOG_TAG, "INSERT ITEM (DELETED OVERRIDE) " + newItem.getCode() + " - " + newItem.getVariantCode());
                        // A deleted override is inserted even though nothing is stored for it, so
                        // the override is kept.
                        insertItem(newItem, newItem.getCategoryCode());
                    }
                }
            }

            //Leftover items in the existingItemMap are not in the new catalog
            for (Item itemToRemove : existingItemsMap.values()) {

                //Only overrides that are not deleted are removed
                if (!itemToRemove.isOriginal() &&
                        !itemToRemove.isDeleted()) {
                    // Only overrides that are not deleted are removed here; stored originals and
                    // deleted overrides absent from the new catalog stay in the database.
                    EconomyLog.d(LOG_TAG, "REMOVE OVERRIDE FOR " + itemToRemove.getCode());
                    deleteItem(itemToRemove.getCode(), itemToRemove.getVariantCode(), itemToRemove.isOriginal());
                }
            }

            // Reached only when every step succeeded; endTransaction in finally then commits.
            mDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception exception)
        {
            EconomyLog.e(LOG_TAG, "Could not set catalog in local database", exception);
            return false;
        }
        finally
        {
            mDatabase.endTransaction();
        }
    }

    /**
     * Returns null when mDatabase is null; otherwise it reads every row of the four tables in
     * natural order. Empty tables give empty lists, not null.
     */
    public Catalog getCatalog()
    {
        List<Category> categories = new ArrayList<Category>();
        List<Campaign> campaigns = new ArrayList<Campaign>();
        List<Item> items = new ArrayList<Item>();
        List<Experiment> experiments = new ArrayList<Experiment>();

        if (mDatabase == null) {
            return null;

        } else {
            // Create a cursors for each table
            //      columns=null = pull all columns
            //      selection=null selectionArgs=null groupBy=null having=null
            //      orderBy=null - natural order for tables
            Cursor cursorCampaigns = mDatabase.query("catalog_campaigns",
                    null, null, null, null, null, null);
            Cursor cursorCategories = mDatabase.query("catalog_categories",
                    null, null, null, null, null, null);
            Cursor cursorExperiments = mDatabase.query("catalog_experiments",
                    null, null, null, null, null, null);
            Cursor cursorItems = mDatabase.query("catalog_items",
                    null, null, null, null, null, null);

            //Create the catalog
            Catalog catalog = null;
            // If a row conversion throws, catalog stays null, finally still closes all four
            // cursors, and the exception leaves the method.
            try {
                // Iterate through cursors to get each field
                while (cursorCampaigns.moveToNext()) {
                    // Each model is built from the cursor's current row by ModelConversionHelper.
                    Campaign campaign = ModelConversionHelper.getCampaign(cursorCampaigns);
                    campaigns.add(campaign);
                }
                while (cursorExperiments.moveToNext()) {
                    Experiment experiment = ModelConversionHelper.getExperiment(cursorExperiments);
                    experiments.add(experiment);
                }
                while (cursorCategories.moveToNext()) {
                    Category category = ModelConversionHelper.getCategory(cursorCategories);
                    categories.add(category);
                }
                while (cursorItems.moveToNext()) {
                    Item item = ModelConversionHelper.getItem(cursorItems);
                    items.add(item);
                }
                // Built only after all four cursors are fully read, so the Catalog holds every
                // stored row.
                catalog = new Catalog(categories, campaigns, items, experiments);
            } finally {
                // Every cursor is closed whether or not reading succeeded.
                cursorItems.close();
                cursorCategories.close();
                cursorCampaigns.close();
                cursorExperiments.close();
            }

            return catalog;
        }
    }

    //INSERT NEW OBJECT
    private void insertCategory(Category category)
    {
        ContentValues categoryContentValues = ModelConversionHelper.getContentValues(category);
        mDatabase.insert("catalog_categories", null, categoryContentValues);
    }

    private void insertCampaign(Campaign campaign)
    {
        ContentValues campaignContentValues = ModelConversionHelper.getContentValues(campaign);
        mDatabase.insert("catalog_campaigns", null, campaignContentValues);
    }

    private void insertItem(Item item, String categoryCode)
    {
        // A new row has no stored payment-source price to keep, so both overwrite flags are true
        // and every price column is written.
        ContentValues itemContentValues = ModelConversionHelper.getContentValues(item, categoryCode, true, true);
        mDatabase.insert("catalog_items", null, itemContentValues);
    }

    private void insertExperiment(Experiment experiment)
    {
        ContentValues experimentContentValues = ModelConversionHelper.getContentValues(experiment);
        mDatabase.insert("catalog_experiments", null, experimentContentValues);
    }

    //EDIT EXISTING OBJECT

    private void updateCategory(Category category) {
        ContentValues categoryContentValues = ModelConversionHelper.getContentValues(category);

        // The identifier column holds the category code, the key used for updates and deletes.
        String whereClause = "identifier = ?";
        String[] whereArgs = new String[] { category.getCode() };
        mDatabase.update("catalog_categories", categoryContentValues, whereClause, whereArgs);
    }

    private void updateCampaign(Campaign campaign) {
        ContentValues campaignContentValues = ModelConversionHelper.getContentValues(campaign);
        String whereClause = "identifier = ?";
        String[] whereArgs = new String[] { campaign.getCode() };
        mDatabase.update("catalog_campaigns", campaignContentValues, whereClause, whereArgs);
    }

    private void updateItem(Item item, String categoryCode, boolean overwriteRealPrice, boolean overwriteOriginalRealPrice) {
        // The two flags go to ModelConversionHelper, which decides from them whether the stored
        // prices are overwritten.
        ContentValues itemContentValues = ModelConversionHelper.getContentValues(item, categoryCode, overwriteRealPrice, overwriteOriginalRealPrice);
        // Matches on code, variant_code and the original flag, so an original and its override
        // keep their own rows.
        String whereClause = "code = ? AND variant_code = ? AND original = ?";
        // The original flag is passed as "1" or "0" to match the integer form in which the boolean
        // was stored, so an original and its override sharing code and variant_code are told
        // apart.
        String[] whereArgs = new String[] { item.getCode(), item.getVariantCode(), item.isOriginal() ? "1" : "0" };
        mDatabase.update("catalog_items", itemContentValues, whereClause, whereArgs);
    }

    private void updateExperiment(Experiment experiment) {
        ContentValues experimentContentValues = ModelConversionHelper.getContentValues(experiment);
        // Experiments are keyed by name, not by a code.
        String whereClause = "name = ?";
        String[] whereArgs = new String[] { experiment.getName() };
        mDatabase.update("catalog_experiments", experimentContentValues, whereClause, whereArgs);
    }

    //DELETE OBJECTS

    private void deleteCategory(String categoryCode)
    {
        // Removes every category row whose identifier equals the code; an unknown code deletes
        // nothing.
        String whereClause = "identifier = ?";
        String[] whereArgs = new String[] { categoryCode };
        mDatabase.delete("catalog_categories", whereClause, whereArgs);
    }

    private void deleteCampaign(String campaignCode)
    {
        // Campaigns, like categories, are keyed by the identifier column.
        String whereClause = "identifier = ?";
        String[] whereArgs = new String[] { campaignCode };
        mDatabase.delete("catalog_campaigns", whereClause, whereArgs);
    }

    private void deleteItem(String itemCode, String variantCode, boolean isOriginal)
    {
        // Uses the same three-part key as updateItem. Example: code X, variant v1 and isOriginal
        // false delete only the override row and leave the original X/v1 row.
        String whereClause = "code = ? AND variant_code" +
                " = ? AND original = ?";
        String[] whereArgs = new String[] { itemCode, variantCode, isOriginal ? "1" : "0"};
        mDatabase.delete("catalog_items", whereClause, whereArgs);
    }

    private void deleteExperiment(String experimentName) {
        // Removes every experiment row with this name.
        String whereClause = "name = ?";
        String[] whereArgs = new String[] { experimentName };
        mDatabase.delete("catalog_experiments", whereClause, whereArgs);
    }


    //Create Table Statements

    private static String getCreateCategoriesTableStatement() {
        // Base schema only; columns beyond these are added by the ALTER steps.
        return "CREATE TABLE " + "catalog_categories" +
                "(" +
                "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "identifier" + " TEXT, " +
                "meta_data" + " TEXT, " +
                "name" + " TEXT, " +
                "description" + " TEXT" +
                ")";
    }

    private static String getCreateCampaignsTableStatement() {
        // Campaign rows also store the release and expiry values as text.
        return "CREATE TABLE " + "catalog_campaigns" +
                "(" +
                "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "identifier" + " TEXT, " +
                "meta_data" + " TEXT, " +
                "name" + " TEXT, " +
                "description" + " TEXT, " +
                "releasesAt" + " TEXT, " +
                "expiresAt" + " TEXT" +
                ")";
    }

    private static String getCreateItemsTableStatement() {
        // Base item columns; stereotype, variant_code, original, deleted and the payment-source
        // flags are added later by ALTER steps, which the where clauses of updateItem and
        // deleteItem rely on.
        return "CREATE TABLE " + "catalog_items" +
                "(" +
                "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sku" + " TEXT, " +
                "real_price" + " TEXT, " +
                "default_real_price" + " TEXT, " +
                "localized_real_price" + " TEXT, " +
                "default_localized_real_price" + " TEXT, " +
                "code" + " TEXT, " +
                "name" + " TEXT, " +
                "description" + " TEXT, " +
                "real_purchase_required" + " INTEGER, " +
                "real_purchase_available" + " INTEGER, " +
                "virtual_purchase_required" + " INTEGER, " +
                "virtual_purchase_available" + " INTEGER, " +
                "category_code" + " TEXT, " +
                "campaign_code" + " TEXT, " +
                "tags" + " TEXT, " +
                "user_meta_data" + " TEXT, " +
                "adjustments" + " TEXT, " +
                "virtual_prices" + " TEXT, " +
                "default_virtual_prices" + " TEXT, " +
                "free" + " INTEGER, " +
                "priority" + " INTEGER, " +
                "updatedAt" + " TEXT" +
                ")";
    }

    private static String getCreateExperimentsTableStatement() {
        // Base experiment columns; x_data and active_variant are added by a later ALTER step.
        return "CREATE TABLE " + "catalog_experiments" +
                "(" +
                "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name" + " TEXT, " +
                "variants_count" + " INTEGER, " +
                "active_variant_number" + " INTEGER, " +
                "variants" + " TEXT" +
                ")";
    }

    //Alter Table Statements

    private static void execAlterItemsTableStatement14(SQLiteDatabase db) {
        // ALTER TABLE statements are run one at a time, since multiple statements
        // in a single query are not supported.

        String sqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "stereotype" +
                " TEXT";

        // Throws if catalog_items already has this column, since the step does not catch errors.
        db.execSQL(sqlStatement);
    }

    private static void execAlterItemsTableStatement16(SQLiteDatabase db) {
        // ALTER TABLE statements are run one at a time, since multiple statements
        // in a single query are not supported.
        String variantCodeSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "variant_code" +
                " TEXT";
        // Each column needs its own ALTER statement, so this step issues two in a row.
        db.execSQL(variantCodeSqlStatement);

        String originalSkuSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "original_sku" +
                " TEXT";
        // original_sku is added in the same step as variant_code, so both exist from the same
        // version on.
        db.execSQL(originalSkuSqlStatement);

    }

    private static void execAlterItemsTableStatement18(SQLiteDatabase db) {
        // ALTER TABLE statements are run one at a time, since multiple statements
        // in a single query are not supported.
        String variantNameSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "variant_name" +
                " TEXT";
        // Adds the per-variant name column first; the description column follows in a separate
        // statement.
        db.execSQL(variantNameSqlStatement);

        String variantDescriptionSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "variant_description" +
                " TEXT";
        db.execSQL(variantDescriptionSqlStatement);

    }

    private static void execAlterItemsTableStatement19(SQLiteDatabase db) {
        // price_from_payment_source is the flag set by updateLocalizedPriceFromPaymentSource.
        String pricesFromPaymentSourceSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "price_from_payment_source" +
                " INTEGER";
        db.execSQL(pricesFromPaymentSourceSqlStatement);

        String itemOriginalSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "original" +
                " INTEGER";
        // The original column is part of the key that updateItem and deleteItem match on.
        db.execSQL(itemOriginalSqlStatement);
    }

    private static void execAlterItemsTableStatement22(SQLiteDatabase db){
        String itemOriginalAdjustmentsStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "original_adjustments" +
                " TEXT";
        // Adds one text column for the original adjustments.
        db.execSQL(itemOriginalAdjustmentsStatement);
    }

    private static void execAlterExperimentsTableStatement26(SQLiteDatabase db){
        // Targets catalog_experiments, so that table must already exist when this runs.
        String xDataStatement = "ALTER TABLE " + "catalog_experiments" +
                " ADD COLUMN " + "x_data" +
                " TEXT";
        db.execSQL(xDataStatement);

        String activeVariantStatement = "ALTER TABLE " + "catalog_experiments" +
                " ADD COLUMN " + "active_variant" +
                " TEXT";
        db.execSQL(activeVariantStatement);
    }

    private static void execAlterItemsTableStatement29(SQLiteDatabase db){
        String itemDeletedSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "deleted" +
                " INTEGER";
        // The deleted column lets a deleted override be stored as a row rather than removed.
        db.execSQL(itemDeletedSqlStatement);
    }

    private static void execAlterItemsTableStatement33(SQLiteDatabase db) {
        String itemOriginalPricePaymentSourceSqlStatement = "ALTER TABLE " + "catalog_items" +
                " ADD COLUMN " + "original_price_from_payment_source" +
                " INTEGER";
        // Unlike the other steps, a failure here is caught, so an existing column does not abort
        // onCreate or onUpgrade.
        try {
            db.execSQL(itemOriginalPricePaymentSourceSqlStatement);
        } catch (SQLiteException exception){
            // errors adding the column are ignored
        }
    }
}
