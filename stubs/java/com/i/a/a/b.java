/**
 * Stand-in for an obfuscated page-statistics SDK class (com.i.a.a.b, called like MiStat's
 * recordPageStart/recordPageEnd): a(Activity, String) starts a page record, a() ends it. Side-effect free.
 */
package com.i.a.a;

import android.app.Activity;

public final class b {
    private b() {
    }

    /** recordPageStart. */
    public static void a(Activity activity, String pageName) {
    }

    /** recordPageEnd. */
    public static void a() {
    }
}
