/** Stand-in for a page-statistics SDK (com.stats.agent): page events are dropped; nothing is sent. */
package com.stats.agent;

import android.content.Context;

public class StatsAgent {
    private StatsAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
