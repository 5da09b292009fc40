/**
 * Stand-in for the Tencent Bugly SDK's InnerAPI: holds the application context, set by Bugly.init and
 * CrashReport.initCrashReport; the app reads it as a global context.
 */
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {
    public static Context context;

    private InnerAPI() {
    }

    /** Keeps the application context of the given context. */
    public static void setContext(Context c) {
        if (c != null) {
            Context app = c.getApplicationContext();
            context = app != null ? app : c;
        }
    }
}
