/*
 * Robolectric tests for CatalogDataHome, the SQLite store of the economy catalog. Each test starts
 * from a deleted catalog.db. It opens the store, writes catalogs built from CatalogTest's API
 * fixture or the NEXT sync fixture, and compares them with what getCatalog reads back. The tests
 * cover the schema of new and upgraded databases, full replace versus sync by difference, and
 * prices set from the payment source.
 */
package com.meldelix.sdk.economy.localstorage;

import static com.meldelix.sdk.economy.model.CatalogTest.API;
import static com.meldelix.sdk.economy.model.CatalogTest.INC;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogDataHomeTest {
    // Next sync of API: new price for coins.10 and its override gone, rate deleted, gems added,
    // campaign and incentives category gone, experiment changed.
    static final String NEXT = "{categories:[{category_code:'coins',name:'Coins'},{category_code:'gems',name:'Gems'}],"
            + "experiments:[{name:'exp',variants_count:2,active_variant_number:2,variants:['a','b']}],"
            + "original_items:[{item_code:'coins.10',sku:'sku10',category_code:'coins',real_price:{currency:'USD',amount:1.99}},"
            + "{item_code:'coins.50',sku:'sku50',category_code:'coins'},{item_code:'gems.5',sku:'sku5',category_code:'gems'},"
            + "{item_code:'" + INC + ".rate',deleted:true}],"
            + "override_items:[{item_code:'coins.50',sku:'sku50',category_code:'coins',deleted:true}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private CatalogDataHome home;

    @Before
    public void setUp() {
        // Deleting the file first makes every test create the database from scratch, so no rows or
        // schema version carry over between tests.
        context.deleteDatabase("catalog.db");
        home = new CatalogDataHome(context);
    }

    @After
    public void tearDown() {
        home.close();
    }

    private static Catalog catalog(String json) throws Exception {
        return new Catalog(new JSONObject(json));
    }

    /**
     * Checks schema version 22 and the column count of each catalog_ table. It uses a LIMIT 0
     * query, which returns columns but no rows; catalog_items, for example, must have 33 columns.
     * Adding or dropping a column in any table changes the joined string and fails the check.
     */
    private void assertSchema() {
        assertEquals(22, home.mDatabase.getVersion());
        String counts = "";
        for (String table : new String[] {"categories", "campaigns", "items", "experiments"}) {
            Cursor cursor = home.mDatabase.rawQuery("SELECT * FROM catalog_" + table + " LIMIT 0", null);
            counts += cursor.getColumnCount() + " ";
            cursor.close();
        }
        assertEquals("5 7 33 7 ", counts);
    }

    /**
     * Compares catalogs entry by entry with isExactMatch, keying items by unique identifier over
     * getAllItems. Two items with the same identifier would shrink the map and fail the size
     * check. Comparing sizes first also makes extra stored entries fail.
     */
    private static void assertStored(Catalog expected, Catalog stored) {
        Map<String, Item> items = new HashMap<>();
        for (Item item : stored.getAllItems()) {
            items.put(item.getUniqueIdentifier(), item);
        }
        assertEquals(expected.getAllItems().size(), items.size());
        for (Item item : expected.getAllItems()) {
            assertTrue(item.getCode(), item.isExactMatch(items.get(item.getUniqueIdentifier())));
        }
        assertEquals(expected.getCategories().size(), stored.getCategories().size());
        for (Category category : expected.getCategories()) {
            assertTrue(category.isExactMatch(stored.getCategoryByCode(category.getCode())));
        }
        assertEquals(expected.getCampaigns().size(), stored.getCampaigns().size());
        for (Campaign campaign : expected.getCampaigns()) {
            assertTrue(campaign.isExactMatch(stored.getCampaignByCode(campaign.getCode())));
        }
        assertEquals(expected.getExperiments().size(), stored.getExperiments().size());
        for (Experiment experiment : expected.getExperiments()) {
            assertTrue(experiment.isExactMatch(stored.getExperimentByName(experiment.getName())));
        }
    }

    @Test
    public void newDatabaseHasCurrentSchemaKeepsAndClearsTheCatalog() throws Exception {
        home.open();
        assertSchema();
        Catalog catalog = catalog(API);
        // With no previous catalog and the flag true, the whole catalog is written; the sync test
        // passes the stored catalog and false instead.
        assertTrue(home.setCatalog(null, catalog, true));
        assertStored(catalog, home.getCatalog());
        assertTrue(home.clearCatalog());
        // After clearCatalog the store reads back like a catalog parsed from an empty object: no
        // items, categories, campaigns or experiments.
        assertStored(catalog("{}"), home.getCatalog());
    }

    @Test
    public void upgradeRunsEverySchemaStep() throws Exception {
        // Each pass builds an old database from the private table statements, read by reflection.
        // It stores one item row and sets an old version, then lets open upgrade the database to
        // the current schema.
        for (int version : new int[] {3, 4}) {
            context.deleteDatabase("catalog.db");
            SQLiteDatabase old = context.openOrCreateDatabase("catalog.db", 0, null);
            for (String table : new String[] {"Categories", "Campaigns", "Items"}) {
                Method create = CatalogDataHome.class.getDeclaredMethod("getCreate" + table + "TableStatement");
                create.setAccessible(true);
                old.execSQL((String) create.invoke(null));
            }
            old.execSQL("INSERT INTO catalog_items (code, sku) VALUES ('kept', 'sku')");
            // Both 3 and 4 are below the current version 22, so open has to run its upgrade steps.
            old.setVersion(version);
            old.close();
            home.open();
            assertSchema();
            // Below version 4 the tables are made again, so the row is gone.
            assertEquals(version - 3, home.getCatalog().getAllItems().size());
            home.close();
        }
    }

    @Test
    public void syncInsertsUpdatesAndDeletesByDifference() throws Exception {
        home.open();
        home.setCatalog(null, catalog(API), true);
        Catalog next = catalog(NEXT);
        // Passing the stored catalog as the previous one, with false, makes the store apply only
        // the differences between it and NEXT.
        assertTrue(home.setCatalog(home.getCatalog(), next, false));
        Catalog stored = home.getCatalog();
        // coins.10, coins.50 and its deleted override, gems.5, and the originals zade and tp.
        assertEquals(6, stored.getAllItems().size());
        // getItems counts fewer than getAllItems because the deleted override still hides
        // coins.50.
        assertEquals(4, stored.getItems().size());
        for (Item item : next.getItems()) {
            assertTrue(item.getCode(), item.isExactMatch(stored.getItemByCode(item.getCode())));
        }
        // Entries missing from NEXT, the sale campaign and the incentives category, are removed by
        // the sync.
        assertTrue(stored.getCampaigns().isEmpty());
        assertEquals(2, stored.getCategories().size());
        assertNull(stored.getCategoryByCode(INC));
        assertTrue(next.getExperimentByName("exp").isExactMatch(stored.getExperimentByName("exp")));
    }

    @Test
    public void replaceAllReinsertsOnlyTheNewCatalogsEntries() throws Exception {
        home.open();
        Catalog catalog = catalog(API);
        home.setCatalog(null, catalog, true);
        // Writing the same catalog twice with replace still stores exactly that catalog, with no
        // duplicates.
        assertTrue(home.setCatalog(null, catalog, true));
        assertStored(catalog, home.getCatalog());

        assertTrue(home.setCatalog(null, catalog(NEXT), true));
        Catalog stored = home.getCatalog();
        // With no previous catalog given, entries NEXT does not mention stay stored, such as the
        // sale campaign and the 0.49 override of coins.10. NEXT's deleted rate item is still
        // removed and gems.5 is added.
        assertNotNull(stored.getCampaignByCode("sale"));
        assertEquals(0.49, price(stored.getItemByCode("coins.10"), "realPrice").getDouble("amount"), 0);
        assertNull(stored.getItemByCode(INC + ".rate"));
        assertNotNull(stored.getItemByCode("gems.5"));
    }

    @Test
    public void priceFromPaymentSourceSurvivesTheNextSync() throws Exception {
        home.open();
        home.setCatalog(null, catalog(API), true);
        // Payment-source prices are stored against the sku, here sku10 of coins.10.
        assertTrue(home.updateLocalizedPriceFromPaymentSource("sku10", new Price("EUR", 0.45)));
        assertTrue(home.updateOriginalPriceFromPaymentSource("sku10", new Price("EUR", 0.9)));
        assertTrue(home.setCatalog(home.getCatalog(), catalog(NEXT), false));
        Item item = home.getCatalog().getItemByCode("coins.10");
        // After the sync, realPrice takes NEXT's 1.99, while the EUR localized price and the 0.9
        // default price from the payment source are kept.
        assertEquals(1.99, price(item, "realPrice").getDouble("amount"), 0);
        assertEquals("EUR", price(item, "localizedRealPrice").getString("currency"));
        assertEquals(0.9, price(item, "defaultRealPrice").getDouble("amount"), 0);
    }

    /**
     * Price fields are read from the item's JSON form by their keys.
     */
    private static JSONObject price(Item item, String key) throws Exception {
        return item.toJsonObject().getJSONObject(key);
    }
}
