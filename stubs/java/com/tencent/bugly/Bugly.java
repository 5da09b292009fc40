/**
 * Stand-in for the Tencent Bugly SDK's Bugly entry point: init only records the application context in
 * {@link com.tencent.bugly.crashreport.inner.InnerAPI#context}; nothing is reported, no thread or network.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class Bugly {
    private Bugly() {
    }

    public static void init(Context context, String appId, boolean debug) {
        InnerAPI.setContext(context);
    }
}
