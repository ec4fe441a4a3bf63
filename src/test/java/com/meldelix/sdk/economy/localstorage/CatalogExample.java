/*
 * Example that stores a catalog with one category and one item priced at 0.99 USD in a fresh
 * CatalogDataHome, then prints the catalog read back as indented JSON. It follows the call order
 * the store's tests use: open, setCatalog, getCatalog, then close.
 */
package com.meldelix.sdk.economy.localstorage;

import com.meldelix.sdk.economy.model.Catalog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: mvn test -Dtest=CatalogExample */
@RunWith(RobolectricTestRunner.class)
public class CatalogExample {
    @Test
    public void saveAndReadCatalog() throws Exception {
        CatalogDataHome store = new CatalogDataHome(RuntimeEnvironment.getApplication());
        store.open();
        Catalog catalog = new Catalog(new JSONObject("{'categories': [{'category_code': 'coins', 'name': 'Coins'}],"
                + " 'original_items': [{'item_code': 'coins.10', 'sku': 'sku10', 'category_code': 'coins',"
                + " 'real_price': {'currency': 'USD', 'amount': 0.99}}]}"));
        // Null as the previous catalog with true writes this catalog whole into the empty store.
        store.setCatalog(null, catalog, true);
        System.out.println(store.getCatalog().toJsonObject().toString(2));
        store.close();
    }
}
