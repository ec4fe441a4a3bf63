// Stand-in for MobileAppTracker's event item (the install-attribution SDK is not served here).
package com.mobileapptracker;

public class MATEventItem {

    public final String sku;
    public final int quantity;
    public final double unitPrice;
    public final double revenue;

    public MATEventItem(String sku, int quantity, double unitPrice, double revenue) {
        this.sku = sku;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
    }
}
