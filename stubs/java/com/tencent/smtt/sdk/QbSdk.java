/**
 * Stand-in for the Tencent X5 web core's QbSdk: the system web view needs no core download or set-up, so the
 * core counts as ready and pre-init only reports that. No network, no threads.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    private static boolean sAllowThirdPartyAppDownload;

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
        sAllowThirdPartyAppDownload = allow;
    }

    public static boolean isTbsCoreInited() {
        return true;
    }

    public static void preInit(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
