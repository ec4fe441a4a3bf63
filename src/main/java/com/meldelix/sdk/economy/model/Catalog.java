package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.model.json.JsonSerializable;
import com.meldelix.sdk.economy.model.json.JsonSerializingConstants;
import com.meldelix.sdk.economy.model.json.JsonSerializingHelper;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library representation of Economy Catalog data, including Items, Categories, and Campaigns.
 */
public class Catalog implements Cloneable, JsonSerializable, JsonSerializingConstants {
    static private final String LOG_TAG = Catalog.class.getSimpleName();
    private List<Item> mOriginalItems = new ArrayList<Item>();
    private List<Item> mOverrideItems = new ArrayList<Item>();
    private List<Campaign> mCampaigns = new ArrayList<Campaign>();
    private List<Category> mCategories = new ArrayList<Category>();
    private List<Experiment> mExperiments = new ArrayList<Experiment>();

    /**
     * Constructor.
     * @param categories  A List of Categories for this catalog.
     * @param campaigns   A List of Campaigns for this catalog.
     * @param items       A List of Items for this catalog.
     * @param experiments A List of Experiments for this catalog.
     */
    public Catalog(List<Category> categories, List<Campaign> campaigns, List<Item> items, List<Experiment> experiments) {
        mCategories = categories;
        mCampaigns = campaigns;
        mExperiments = experiments;

        // Associate Categories and Campaigns with Items
        for (Item item : items) {
            // The lookup is linear. A null category code never matches because String.equals(null)
            // is false.
            final Category category = getCategoryByCode(item.getCategoryCode());
            if (category != null) {
                category.addItem(item);
                item.setCategory(category);
            }
            if (item.getCampaignCode() != null) {
                final Campaign campaign = getCampaignByCode(item.getCampaignCode());
                if (campaign != null) {
                    campaign.addItem(item);
                    item.setCampaign(campaign);
                }
            }
        }

        // Split original and override items.
        for (Item item : items) {
            if (item.isOriginal()) {
                mOriginalItems.add(item);
            } else {
                mOverrideItems.add(item);
            }
        }
    }

    /**
     * Constructor.
     * @param json The catalog information as JSON.
     */
    public Catalog(JSONObject json) {
        parseJsonResponse(json);
    }

    /**
     * The copy is shallow: items, categories and campaigns are shared objects. The lists are
     * read-only views over this catalog's current lists, so clear() on the clone throws
     * UnsupportedOperationException. Later in-place changes here show through the views until
     * parseJsonResponse swaps in new lists.
     */
    @Override
    public Catalog clone() {
        Catalog c;

        try {
            c = (Catalog)super.clone();
        } catch (CloneNotSupportedException e) {
            // Passing null to the JSON constructor leaves the default empty lists, because
            // parseJsonResponse ignores null.
            c = new Catalog((JSONObject)null);
        }

        c.mCampaigns = Collections.<Campaign>unmodifiableList(mCampaigns);
        c.mCategories = Collections.<Category>unmodifiableList(mCategories);
        c.mOriginalItems = Collections.<Item>unmodifiableList(mOriginalItems);
        c.mOverrideItems = Collections.<Item>unmodifiableList(mOverrideItems);
        c.mExperiments = Collections.<Experiment>unmodifiableList(mExperiments);

        return c;
    }

    /**
     * Update the catalog from JSON.
     * @param json The catalog information as JSON.
     */
    public void updateCatalog(JSONObject json) {
        // Replaces all state at once. A null argument leaves the catalog unchanged.
        parseJsonResponse(json);
    }

    /**
     * Remove all data from the Catalog.
     */
    public void clear() {
        // Empties the lists in place, so lists passed to the list constructor are emptied too.
        mOriginalItems.clear();
        mOverrideItems.clear();
        mCampaigns.clear();
        mCategories.clear();
        mExperiments.clear();
    }

    /**
     * @return A List of Items defined in the catalog.
     */
    public List<Item> getItems() {
        // Deleted entries are dropped in both passes, and overrides win for the same code. For
        // example, original "a" plus a deleted override "a" leaves no "a". HashMap order discards
        // the priority order set by populateItemList.
        final Map<String, Item> intermediateItemMap = new HashMap<String, Item>();

        for (Iterator<Item> iter = mOriginalItems.iterator(); iter.hasNext();) {
            final Item item = iter.next();
            if (item.isDeleted()) {
                intermediateItemMap.remove(item.getCode());
                continue;
            } else {
                intermediateItemMap.put(item.getCode(), item);
            }
        }

        for (Iterator<Item> iter = mOverrideItems.iterator(); iter.hasNext();) {
            final Item item = iter.next();
            if (item.isDeleted()) {
                intermediateItemMap.remove(item.getCode());
                continue;
            } else {
                intermediateItemMap.put(item.getCode(), item);
            }
        }

        return new ArrayList<Item>(intermediateItemMap.values());
    }

    /**
     * @return All original and override Items, including deleted ones.
     */
    public List<Item> getAllItems() {
        // Originals first, then overrides, each in stored order, including deleted entries.
        final List<Item> allItems = new ArrayList<Item>();

        for (Iterator<Item> iter = mOriginalItems.iterator(); iter.hasNext();) {
            allItems.add(iter.next());
        }

        for (Iterator<Item> iter = mOverrideItems.iterator(); iter.hasNext();) {
            allItems.add(iter.next());
        }

        return allItems;
    }

    /**
     * @return A List of Categories defined in the catalog.
     */
    public List<Category> getCategories() {
        // A copy, so callers cannot change the catalog's list through it. The elements are shared.
        return new ArrayList<Category>(mCategories);
    }

    /**
     * @return A List of Campaigns defined in the catalog.
     */
    public List<Campaign> getCampaigns() {
        return new ArrayList<Campaign>(mCampaigns);
    }

    /**
     * @return A List of Experiments defined in the catalog.
     */
    public List<Experiment> getExperiments() {
        return new ArrayList<Experiment>(mExperiments);
    }

    /**
     * @return A List of Items that are defined as upgrade incentives.
     */
    public List<Item> getUpgradeIncentiveItems() {
        final List<Item> upgradeIncentiveItems = new ArrayList<Item>();

        // The upgrade list uses the shorter prefix, so ad reward items ("...incentives.ad") are
        // included in it as well.
        final Category incentives = getCategoryByCode("com.meldelix.economy.incentives");
        if (incentives != null) {
            for (Item item : incentives.getItems()) {
                if (item.getCode().startsWith("com.meldelix.economy.incentives")) {
                    upgradeIncentiveItems.add(item);
                }
            }
        }

        return upgradeIncentiveItems;
    }

    /**
     * @return A List of Items that have been defined as ad incentive rewards.
     */
    public List<Item> getRewardAdItems() {
        final List<Item> rewardAdItems = new ArrayList<Item>();

        final Category incentives = getCategoryByCode("com.meldelix.economy.incentives");
        if (incentives != null) {
            for (Item item : incentives.getItems()) {
                if (item.getCode().startsWith("com.meldelix.economy.incentives.ad")) {
                    rewardAdItems.add(item);
                }
            }
        }

        return rewardAdItems;
    }

    /**
     * Provider and slot match case-insensitively. optString gives "" for a missing key, so an item
     * without "ad_slot" never matches, and a null slot matches nothing.
     */
    public List<Item> getZadeRewardAdItemsForSlot(String slot) {
        List<Item> result = new ArrayList<Item>();

        List<Item> rewardAdItems = getRewardAdItems();
        for (Item item : rewardAdItems) {
            String iProvider = item.getXData().optString("ad_provider");
            String iSlot = item.getXData().optString("ad_slot");
            if (iProvider != null && iSlot != null) {
                if (iProvider.equalsIgnoreCase("zade") && iSlot.equalsIgnoreCase(slot)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public List<Item> getTrialPayAdItems() {
        List<Item> result = new ArrayList<Item>();

        List<Item> allRewardAds = getRewardAdItems();
        for (Item item : allRewardAds) {
            String iProvider = item.getXData().optString("ad_provider");
            if (iProvider != null && iProvider.equalsIgnoreCase("trial_pay")) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Fetch a Category by its category code.
     * @param code The category code used to uniquely identify a category across all devices.
     * @return The Category matching the requested code. Null is returned if a category code
     *         cannot be matched with any category in the catalog.
     */
    public Category getCategoryByCode(String code) {
        // Returns the first match. The lookup calls getCode() on each category, so every category
        // must have a code; parseJsonResponse only keeps categories that have one.
        Category category = null;

        for (Iterator<Category> iter = mCategories.iterator(); iter.hasNext();) {
            final Category cat = iter.next();
            if (cat.getCode().equals(code)) {
                category = cat;
                break;
            }
        }

        return category;
    }

    /**
     * Fetch a Experiment by its experiment name. Only the first experiment matching the name is returned.
     * @param name The experiment name which uniquely identifies an experiment.
     * @return The Experiment matching the requested name, null otherwise.
     */
    public Experiment getExperimentByName(String name) {
        Experiment experiment = null;

        for (Iterator<Experiment> iter = mExperiments.iterator(); iter.hasNext();) {
            final Experiment exp = iter.next();
            if (exp.getName().equals(name)) {
                experiment = exp;
                break;
            }
        }

        return experiment;
    }

    /**
     * Fetch a Campaign by its campaign code.
     * @param code The campaign code used to uniquely identify campaigns across all devices.
     * @return The Campaign matching the requested campaign code. Null is returned if a campaign
     *         code cannot be matched with any campaign in the catalog.
     */
    public Campaign getCampaignByCode(String code) {
        Campaign campaign = null;

        for (Iterator<Campaign> iter = mCampaigns.iterator(); iter.hasNext();) {
            final Campaign camp = iter.next();
            if (camp.getCode().equals(code)) {
                campaign = camp;
                break;
            }
        }

        return campaign;
    }

    /**
     * Fetch a Item by its code.
     * @param code The unique item identifier.
     * @return Item identified by code or null.
     */
    public Item getItemByCode(String code) {
        Item item = null;

        // Searches the merged view, so an override shadows the original with the same code. The
        // view is rebuilt on every call.
        for (Iterator<Item> iter = getItems().iterator(); iter.hasNext();) {
            final Item catItem = iter.next();
            if (catItem.getCode().equals(code)) {
                item = catItem.isDeleted() ? null : catItem;
                break;
            }
        }

        return item;
    }

    /**
     * Fetch a Item by its store sku identifier.
     * @param sku The item store sku.
     * @return Item identified by code or null.
     */
    public Item getItemBySku(String sku) {
        Item item = null;

        // When several items share a sku, which one is returned depends on HashMap iteration
        // order.
        for (Iterator<Item> iter = getItems().iterator(); iter.hasNext();) {
            final Item catItem = iter.next();
            if (catItem.getSku().equals(sku)) {
                item = catItem.isDeleted() ? null : catItem;
                break;
            }
        }

        return item;
    }

    /**
     * Fetch a Item by its store sku and variant code identifier.
     * @param sku The item store sku.
     * @param variantCode The item sku variant code identifier.
     * @return Item identified by code or null.
     */
    public Item getItemBySkuAndVariantCode(String sku, String variantCode) {
        Item item = null;

        for (Iterator<Item> iter = getItems().iterator(); iter.hasNext();) {
            final Item catItem = iter.next();
            if (catItem.getSku().equals(sku) && catItem.getVariantCode().equals(variantCode)) {
                item = catItem.isDeleted() ? null : catItem;
                break;
            }
        }

        return item;
    }

    /**
     * Only the merged, non-deleted items are written. Category and campaign links to items are
     * rebuilt by the list constructor when fromJsonObject reads the catalog back.
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("class", getClass().getName());
        json.put("items", JsonSerializingHelper.jsonArrayFromObjects(getItems()));
        json.put("categories", JsonSerializingHelper.jsonArrayFromObjects(mCategories));
        json.put("campaigns", JsonSerializingHelper.jsonArrayFromObjects(mCampaigns));
        json.put("experiments", JsonSerializingHelper.jsonArrayFromObjects(mExperiments));
        return json;
    }

    @Override
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }

    /**
     * All four arrays are required; getJSONArray throws if any is missing.
     */
    public static Catalog fromJsonObject(JSONObject json) throws JSONException {
        final List<Item> items = (List<Item>) JsonSerializingHelper.objectsFromJsonArray(json.getJSONArray("items"));
        final List<Category> categories = (List<Category>) JsonSerializingHelper.objectsFromJsonArray(json.getJSONArray("categories"));
        final List<Campaign> campaigns = (List<Campaign>) JsonSerializingHelper.objectsFromJsonArray(json.getJSONArray("campaigns"));
        final List<Experiment> experiments = (List<Experiment>) JsonSerializingHelper.objectsFromJsonArray(json.getJSONArray("experiments"));

        return new Catalog(categories, campaigns, items, experiments);
    }

    public static Catalog fromJsonString(String jsonString) throws JSONException {
        return fromJsonObject(new JSONObject(jsonString));
    }

    /**
     * Keyed by code, so a later duplicate replaces an earlier one. Non-object entries and
     * categories without a code are skipped.
     */
    protected Map<String, Category> populateCategoryList(JSONArray categoryArray) {
        final Map<String, Category> categories = new HashMap<String, Category>();

        if (categoryArray != null) {
            final int numCategories = categoryArray.length();

            for (int i = 0; i < numCategories; ++i) {
                final JSONObject categoryData = categoryArray.optJSONObject(i);
                if (categoryData != null) {
                    final Category category = createCategory(categoryData);
                    if (category != null && category.getCode() != null) {
                        categories.put(category.getCode(), category);
                    }
                }
            }
        }

        return categories;
    }

    protected Map<String, Campaign> populateCampaignList(JSONArray campaignArray) {
        final Map<String, Campaign> campaigns = new HashMap<String, Campaign>();

        if (campaignArray != null) {
            final int numCampaigns = campaignArray.length();

            for (int i = 0; i < numCampaigns; ++i) {
                final JSONObject campaignData = campaignArray.optJSONObject(i);
                if (campaignData != null) {
                    final Campaign campaign = createCampaign(campaignData);
                    if (campaign != null && campaign.getCode() != null) {
                        campaigns.put(campaign.getCode(), campaign);
                    }
                }
            }
        }

        return campaigns;
    }

    protected Map<String, Experiment> populateExperimentList(JSONArray experimentArray) {
        final Map<String, Experiment> experiments = new HashMap<String, Experiment>();

        if (experimentArray != null) {
            final int numExperiments = experimentArray.length();

            for (int i = 0; i < numExperiments; ++i) {
                final JSONObject experimentData = experimentArray.optJSONObject(i);
                if (experimentData != null) {
                    final Experiment experiment = createExperiment(experimentData);
                    if (experiment != null && experiment.getName() != null) {
                        experiments.put(experiment.getName(), experiment);
                    }
                }
            }
        }

        return experiments;
    }

    /**
     * Originals are added before overrides, and Collections.sort is stable, so at equal priority
     * originals stay ahead. Priorities 2 and 5 compare as -3, putting 2 first; the difference must
     * fit in an int. If both arrays are null, the result is empty.
     */
    protected List<Item> populateItemList(JSONArray originalItemDataArray, JSONArray overrideItemDataArray) {
        final List<Item> items = new ArrayList<Item>();

        if (originalItemDataArray != null || overrideItemDataArray != null) {
            addItem(originalItemDataArray, items, true);
            addItem(overrideItemDataArray, items, false);

            Collections.sort(items, new Comparator<Item>() {
                public int compare(Item p1, Item p2) {
                    // Sort ascending by priority.
                    return p1.getPriority() - p2.getPriority();
                }
            });
        }

        return items;
    }

    /**
     * A failing item is logged and skipped, so one bad entry does not lose the rest of the array.
     * Items without a code are dropped.
     */
    private void addItem(JSONArray itemDataArray, List<Item> items, boolean isOriginal) {
        if (itemDataArray == null) {
            return;
        }
        for (int i = 0; i < itemDataArray.length(); ++i) {
            final JSONObject itemData = itemDataArray.optJSONObject(i);
            if (itemData != null) {
                Item item = null;
                try {
                    item = createItem(itemData, isOriginal);
                } catch (Exception e) {
                    EconomyLog.e(LOG_TAG, "Could not parse item: " + itemData, e);
                }

                if (item != null && item.getCode() != null) {
                    items.add(item);
                }
            }
        }
    }

    /**
     * Factory hooks let a subclass supply its own model types.
     */
    protected Item createItem(JSONObject itemData, boolean original) throws JSONException {
        return new Item(itemData, original);
    }

    protected Category createCategory(JSONObject categoryData) {
        return new Category(categoryData);
    }

    protected Campaign createCampaign(JSONObject campaignData) {
        return new Campaign(campaignData);
    }

    protected Experiment createExperiment(JSONObject experimentData) {
        return new Experiment(experimentData);
    }

    /**
     * Everything is built in locals and assigned at the end, so state changes only as a whole.
     * Read-only views held by earlier clones keep the old lists.
     */
    protected void parseJsonResponse(JSONObject iapDataObject) {
        if (iapDataObject != null) {
            final Map<String, Category> categories = populateCategoryList(iapDataObject.optJSONArray("categories"));
            final Map<String, Campaign> campaigns = populateCampaignList(iapDataObject.optJSONArray("campaigns"));
            final Map<String, Experiment> experiments = populateExperimentList(iapDataObject.optJSONArray("experiments"));
            final List<Item> items = populateItemList(iapDataObject.optJSONArray("original_items"),
                                                      iapDataObject.optJSONArray("override_items"));

            // Associate Categories and Campaigns with Items
            for (Iterator<Item> iter = items.iterator(); iter.hasNext();) {
                final Item item = iter.next();
                // HashMap.get(null) returns null, so items without a category code stay unlinked.
                final Category category = categories.get(item.getCategoryCode());
                if (category != null) {
                    category.addItem(item);
                    item.setCategory(category);
                }
                if (item.getCampaignCode() != null) {
                    final Campaign campaign = campaigns.get(item.getCampaignCode());
                    if (campaign != null) {
                        campaign.addItem(item);
                        item.setCampaign(campaign);
                    }
                }
            }

            // Split original and override items.
            final List<Item> originalItems = new ArrayList<Item>();
            final List<Item> overrideItems = new ArrayList<Item>();
            for (Iterator<Item> iter = items.iterator(); iter.hasNext();) {
                final Item item = iter.next();
                if (item.isOriginal()) {
                    originalItems.add(item);
                } else {
                    overrideItems.add(item);
                }
            }

            // Update state
            mCategories = new ArrayList<Category>(categories.values());
            mCampaigns = new ArrayList<Campaign>(campaigns.values());
            mExperiments = new ArrayList<Experiment>(experiments.values());
            mOriginalItems = originalItems;
            mOverrideItems = overrideItems;
        }
    }

    /**
     * Categories and original items are both required. Overrides, campaigns or experiments alone
     * do not count as data.
     */
    public boolean hasData() {
        return (mCategories != null && !mCategories.isEmpty()) &&
               (mOriginalItems != null && !mOriginalItems.isEmpty());
    }
}
