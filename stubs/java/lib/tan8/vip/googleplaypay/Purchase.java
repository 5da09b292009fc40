/**
 * Stand-in for the Play billing helper's Purchase (Google Play in-app billing): a purchase as its JSON
 * purchase data and signature. The IabHelper stand-in never makes one: nothing is ever paid.
 */
package lib.tan8.vip.googleplaypay;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * Reads orderId, productId (the sku), developerPayload and the purchase token from
     * jsonPurchaseInfo; throws JSONException when it is not a JSON object.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The same purchase: equal purchase data and signature (the item type is not compared).
     */
    public boolean equals(Purchase other) {
        return other != null && equalText(originalJson, other.originalJson)
                && equalText(signature, other.signature);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Purchase && equals((Purchase) other);
    }

    @Override
    public int hashCode() {
        return (originalJson != null ? originalJson.hashCode() : 0) * 31
                + (signature != null ? signature.hashCode() : 0);
    }

    private static boolean equalText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson + " order " + orderId + " token " + token;
    }
}
