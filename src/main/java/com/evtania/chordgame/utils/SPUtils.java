/*
 * Stores int values in the "CHORD_GAME" preferences through one shared instance. The preferences
 * are opened from the first context passed to getInstance, and later contexts are ignored.
 */
package com.evtania.chordgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SPUtils instance;

    public static SharedPreferences prefs = null;

    private SPUtils() {
    }

    public static SPUtils getInstance(Context context) {
        prefs = prefs == null ? context.getSharedPreferences("CHORD_GAME", Context.MODE_PRIVATE) : prefs;
        instance = instance == null ? new SPUtils() : instance;
        return instance;
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns true only when the value was written. With 50 stored, 60 is written and returns
     * true, while 50 returns false; a missing key counts as 0.
     */
    public boolean saveIfHigher(String key, int newValue) {
        int preValue = getInt(key);
        if (newValue > preValue) {
            putInt(key, newValue);
        }
        return newValue > preValue;
    }
}
