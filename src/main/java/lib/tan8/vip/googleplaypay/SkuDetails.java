package lib.tan8.vip.googleplaypay;

/**
 * Store details of one product, as kept by Inventory.
 */
public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
