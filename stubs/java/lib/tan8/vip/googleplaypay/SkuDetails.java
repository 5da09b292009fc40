/**
 * Stand-in for the Play billing helper's SkuDetails (Google Play in-app billing): store details of one
 * product, as kept by Inventory.
 */
package lib.tan8.vip.googleplaypay;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
