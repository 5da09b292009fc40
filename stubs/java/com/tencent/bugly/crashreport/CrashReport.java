/**
 * Stand-in for the Tencent Bugly crash-report SDK's CrashReport: init records the application context in
 * {@link com.tencent.bugly.crashreport.inner.InnerAPI#context}; caught exceptions are only written to the log.
 * Nothing is sent, no thread or network.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sUserId;

    private CrashReport() {
    }

    public static class UserStrategy {
        private String mAppChannel;

        public UserStrategy(Context context) {
        }

        public String getAppChannel() {
            return mAppChannel;
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        InnerAPI.setContext(context);
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        InnerAPI.setContext(context);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (not reported)", throwable);
    }
}
