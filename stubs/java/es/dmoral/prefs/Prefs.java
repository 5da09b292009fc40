/**
 * Stand-in for the Prefs library (es.dmoral.prefs): string and boolean values in one SharedPreferences file.
 * Reads of a missing string give "".
 */
package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String FILE_NAME = "Prefs";
    private final SharedPreferences mPreferences;

    private Prefs(Context context) {
        Context app = context.getApplicationContext();
        mPreferences = (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    public String read(String key) {
        return mPreferences.getString(key, "");
    }

    public void write(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
