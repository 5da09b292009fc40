package org.cocos2dx.util;

import android.content.Context;
import android.preference.PreferenceManager;

import org.cocos2dx.application.ContextKeeper;

/**
 * Preference writes of the bluetooth code, in the default shared preferences of the
 * application kept by ContextKeeper. Nothing is written before the application has started.
 */
public class SPUtil {

	public static void putBoolean(String key, boolean value) {
		Context context = ContextKeeper.getContext();
		if (context != null) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
		}
	}
}
