package lib.tan8.vip.googleplaypay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Keyed by SKU, so adding details for an SKU already present replaces the earlier entry.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
    
    Inventory() {
    }
    
    /** Returns the SKUs of all purchases of the given item type.
     * 
     * @param itemType item type to match
     * @return list of skus
     */
    public List<String> getSkusByType(String itemType) {
        List<String> skusInType = new ArrayList<String>();
        for (Purchase purchase : purchaseMap.values()) {
            // Types must match exactly, letter case included; an empty list means no purchase has
            // that type.
            if (purchase.getItemType().equals(itemType))
                skusInType.add(purchase.getSku());
        }

        return skusInType;
    }
    
    
    /** Returns all purchases.
     * 
     * @return list of purchases
     */
    public List<Purchase> getAllPurchases() {
        // A new list is returned, so callers changing it leave the map untouched.
        return new ArrayList<Purchase>(purchaseMap.values());
    }
    
    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }
    
    void addPurchase(Purchase p) {
        // Only one purchase per SKU is kept; a later one for the same SKU overwrites it.
        purchaseMap.put(p.getSku(), p);
    }
};
