/*
 * Tests building a Catalog from API JSON: merging overrides into originals, linking items to
 * categories and campaigns, reading dates and meta data, picking incentive and ad items, the JSON
 * string round trip and the read-only clone. API and INC are shared with CatalogDataHomeTest.
 */
package com.meldelix.sdk.economy.model;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    public static final String INC = "com.meldelix.economy.incentives";
    /**
     * Six originals, one without an item code, plus two overrides: coins.10 moves into the sale
     * campaign at 0.49 and coins.50 is marked deleted. The zade item's x_data is a JSON string and
     * tp's is an object, covering both meta data forms. expires_at is the string 'null'.
     */
    public static final String API = "{categories:[{category_code:'coins',name:'Coins'},{category_code:'" + INC + "',name:'Free'}],"
            + "campaigns:[{campaign_code:'sale',name:'Sale',releases_at:'2015-01-01T00:00:00Z',expires_at:'null'}],"
            + "experiments:[{name:'exp',variants_count:2,active_variant_number:1,variants:['a','b']}],"
            + "original_items:[{item_code:'coins.10',sku:'sku10',category_code:'coins',priority:2,real_price:{currency:'USD',amount:0.99}},"
            + "{item_code:'coins.50',sku:'sku50',category_code:'coins',priority:1},{sku:'no.code'},"
            + "{item_code:'" + INC + ".ad.zade',category_code:'" + INC + "',x_data:\"{ad_provider:'Zade',ad_slot:'Main'}\"},"
            + "{item_code:'" + INC + ".ad.tp',category_code:'" + INC + "',x_data:{ad_provider:'trial_pay'}},"
            + "{item_code:'" + INC + ".rate',category_code:'" + INC + "'}],"
            + "override_items:[{item_code:'coins.10',sku:'sku10',category_code:'coins',campaign_code:'sale',real_price:{currency:'USD',amount:0.49}},"
            + "{item_code:'coins.50',sku:'sku50',category_code:'coins',deleted:true}]}";

    @Test
    public void apiJsonGivesMergedLinkedCatalog() throws Exception {
        Catalog catalog = new Catalog(new JSONObject(API));
        assertEquals(7, catalog.getAllItems().size());
        assertEquals("coins.10", catalog.getAllItems().get(4).getCode());
        assertEquals(4, catalog.getItems().size());
        Item coins10 = catalog.getItemByCode("coins.10");
        // The visible coins.10 is the override, not the original, so it carries the 0.49 sale
        // price.
        assertFalse(coins10.isOriginal());
        assertEquals(0.49, coins10.toJsonObject().getJSONObject("realPrice").getDouble("amount"), 0);
        assertNull(catalog.getItemByCode("coins.50"));
        assertSame(coins10, catalog.getItemBySku("sku10"));
        // An empty variant code finds the same item as the sku alone.
        assertSame(coins10, catalog.getItemBySkuAndVariantCode("sku10", ""));

        Category coins = catalog.getCategoryByCode("coins");
        assertEquals(Collections.singletonList(coins10), coins.getItems());
        Campaign sale = catalog.getCampaignByCode("sale");
        assertEquals(Collections.singletonList(coins10), sale.getItems());
        // The expected value is releases_at in epoch milliseconds; the string 'null' for
        // expires_at reads as no date.
        assertEquals(new Date(1420070400000L), sale.getReleasesAt());
        assertNull(sale.getExpiresAt());
        assertEquals("exp", catalog.getExperimentByName("exp").getName());

        // The incentives category holds three items: zade, tp and rate.
        assertEquals(3, catalog.getUpgradeIncentiveItems().size());
        assertEquals(2, catalog.getRewardAdItems().size());
        // Lowercase main still finds the item whose ad_slot is Main, read from x_data given as a
        // string.
        assertEquals(INC + ".ad.zade", catalog.getZadeRewardAdItemsForSlot("main").get(0).getCode());
        assertEquals(INC + ".ad.tp", catalog.getTrialPayAdItems().get(0).getCode());
    }

    @Test
    public void jsonStringRoundTripAndReadOnlyClone() throws Exception {
        Catalog catalog = new Catalog(new JSONObject(API));
        Catalog copy = Catalog.fromJsonString(catalog.toJsonString());
        assertEquals(catalog.toJsonString(), copy.toJsonString());
        // After the round trip the campaign's item equals the copy's own coins.10, so the links
        // are rebuilt from the JSON.
        assertEquals(copy.getItemByCode("coins.10"), copy.getCampaignByCode("sale").getItems().get(0));
        assertEquals(1, copy.getZadeRewardAdItemsForSlot("Main").size());

        // The clone is read-only: clear throws UnsupportedOperationException, and its four visible
        // items remain.
        Catalog clone = catalog.clone();
        try {
            clone.clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(4, clone.getItems().size());
    }
}
