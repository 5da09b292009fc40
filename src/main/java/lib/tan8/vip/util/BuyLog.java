package lib.tan8.vip.util;

import android.util.Log;

import com.evtania.util.Logger;

import lib.tan8.vip.googleplaypay.IabHelper;

/**
 * Utility class for logging buy. The current implementation is based on the
 * Android Log class.
 */
public class BuyLog {

    /**
     * Enables or disables logging for in-app billing.
     */
    private static boolean debugEnabled = IabHelper.debugLog;

    public static void setDebugEnabled(boolean debugEnabled) {
        BuyLog.debugEnabled = debugEnabled;
    }

    public static void logInfo(String info) {
        if (debugEnabled) {
            Log.i("GooglePlayBuy", info);
            Logger.logToFileWhenEnabled("GooglePlayBuy",info);
        }
    }

    public static void logError(String errorMsg) {
        if (debugEnabled) {
            Log.e("GooglePlayBuy", "In-app billing error: " + errorMsg);
        }
    }

    public static void logWarning(String warning) {
        if (debugEnabled) {
            Log.w("GooglePlayBuy", "In-app billing warn: " + warning);
        }
    }

}
