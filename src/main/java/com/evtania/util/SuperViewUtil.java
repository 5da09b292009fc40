package com.evtania.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class SuperViewUtil {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Counter ids start at 1 and wrap back to 1 past 0x00FFFFFF.
     */
    @SuppressLint("NewApi")
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = idCounter.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                // ref. to View.generateViewId()
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // If another thread advanced the counter between get and set, the loop retries
                // with the newer value.
                if (idCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
        return View.generateViewId();
    }
}
