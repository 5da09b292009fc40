/*
 * Persists the pending order id, along with the purchase data and its signature, in Prefs through
 * the application context so that they outlast the current screen. clearAll resets all three
 * values.
 */
package lib.tan8.vip.util;

import es.dmoral.prefs.Prefs;

import lib.tan8.global.TanApplication;

public class LocalDataManager {

    /**
     * These key names are public and non-final; changing one at run time makes earlier stored
     * values unreachable through these methods.
     */
    public static String orderKeyName  = "order_key";
    public static String purchaseKeyName  = "purchase_key";
    public static String signatureKeyName  = "signature_key";

    public static void clearAll() {
        // Clearing writes empty strings rather than removing the keys.
        savePurchaseAndSignature("", "");
        saveOrder("");
    }

    public static void savePurchaseAndSignature(String purchase, String signature) {
        Prefs.with(TanApplication.getContext()).write(purchaseKeyName, purchase);
        Prefs.with(TanApplication.getContext()).write(signatureKeyName, signature);
    }

    public static String getPurchase() {
        return Prefs.with(TanApplication.getContext()).read(purchaseKeyName);
    }

    public static String getSignature() {
        return Prefs.with(TanApplication.getContext()).read(signatureKeyName);
    }


    public static void saveOrder(String orderId) {
        Prefs.with(TanApplication.getContext()).write(orderKeyName, orderId);
    }

    public static String getOrder() {
        return Prefs.with(TanApplication.getContext()).read(orderKeyName);
    }

}
