/*
 * Wraps one lazily fetched SharedPreferences file, "tan8_shared_preferences" in private mode,
 * behind static getters and setters. Every setter opens an editor from getEditor and calls
 * commit(), which writes synchronously on the calling thread; its success result is discarded.
 * Getters without a default fall back to false, "" or 0.
 */
package com.evtania.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.tan8.global.TanApplication;

public class SPUtil {
    private static SharedPreferences prefs;

    public static boolean getBoolean(String key) {

        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean def) {

        return getPrefs().getBoolean(key, def);
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean value) {

        getEditor().putBoolean(key, value).commit();
    }

    public static String getString(String key) {

        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {

        getEditor().putString(key, value).commit();
    }

    public static int getInt(String key) {

        SharedPreferences prefs = getPrefs();
        return prefs.getInt(key, 0);
    }

    public static int getIntWithDefault(String key, int def) {

        SharedPreferences prefs = getPrefs();
        return prefs.getInt(key, def);
    }

    public static long getLong(String key, long def) {

        return getPrefs().getLong(key, def);
    }

    public static void putFloat(String key, float value) {

        getEditor().putFloat(key, value).commit();
    }

    public static float getFloat(String key, float def) {

        return getPrefs().getFloat(key, def);
    }


    public static void putInt(String key, int value) {

        getEditor().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    /**
     * The first call fixes the cached instance, so TanApplication.getContext() must already return
     * a context by then; later calls reuse it.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = TanApplication.getContext();
            prefs = context.getSharedPreferences("tan8_shared_preferences", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Each call creates a new editor, so a change made on one editor is not saved by committing
     * another.
     */
    public static SharedPreferences.Editor getEditor() {

        return getPrefs().edit();
    }

    public static String getStringWithDefault(String key, String def) {

        return getPrefs().getString(key, def);
    }

    /**
     * Performs the same write as putString.
     */
    public static void putStringValue(String key, String value) {

        getEditor().putString(key, value).commit();
    }


}
