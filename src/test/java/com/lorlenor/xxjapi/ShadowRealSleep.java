package com.lorlenor.xxjapi;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep as on a device: the thread waits, the main looper's clock stays. Robolectric's own
 * SystemClock.sleep returns at once and moves the clock on, so the learning machine's search thread
 * (XueXiJi: search, answer, sleep a second) would spin and race the clock the players' timeouts use.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
