/**
 * Stand-in for an obfuscated page-analytics SDK class (com.h.a.b, called like Umeng's MobclickAgent
 * onResume/onPause): b(Activity) marks a page shown, a(Activity) hidden. Side-effect free: nothing is sent.
 */
package com.h.a;

import android.app.Activity;

public final class b {
    private b() {
    }

    /** The page came to the front (onResume). */
    public static void b(Activity activity) {
    }

    /** The page left the front (onPause). */
    public static void a(Activity activity) {
    }
}
