/**
 * Stand-in for the Xiaomi MiStat SDK's MiStatInterface: set-up and page events are dropped; nothing is sent.
 * Short names: a(Context, appId, appKey, channel)=initialize, a(policy, interval)=setUploadPolicy.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {
    private MiStatInterface() {
    }

    /** initialize. */
    public static void a(Context context, String appId, String appKey, String channel) {
    }

    /** setUploadPolicy. */
    public static void a(int policy, long interval) {
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
