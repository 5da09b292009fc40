/** Stand-in for the Tencent X5 web core's CookieSyncManager: forwards to the system CookieSyncManager. */
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Wraps the single platform manager made on the first createInstance call; later calls ignore
 * their context.
 */
@SuppressWarnings("deprecation")
public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    private final android.webkit.CookieSyncManager mManager;

    private CookieSyncManager(android.webkit.CookieSyncManager manager) {
        mManager = manager;
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
        }
        return sInstance;
    }

    public void startSync() {
        mManager.startSync();
    }
}
