/*
 * Wraps one private SharedPreferences file for typed reads and writes. A null file name selects
 * "default", which is also the file getInstance opens with the application context. Writes use
 * commit, so they finish before the method returns.
 */
package com.evtania.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.tan8.global.TanApplication;

public class DataKeeper {
	private static final String TAG = DataKeeper.class.getSimpleName();

	private SharedPreferences mPref;

	public DataKeeper(Context context, String key) {
		if (key == null) {
			key = "default";
		}
		mPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return mPref.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPref.getBoolean(key, def);
	}

	public long getLong(String key, long def) {
		return mPref.getLong(key, def);
	}

	public void putString(String key, String value) {
		// A null value removes the key, so a later getString returns the caller's default.
		if (value == null) {
			mPref.edit().remove(key).commit();

		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

	public void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public void putLong(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}

	/**
	 * Double-checked locking on the volatile field creates the shared instance at most once.
	 */
	public static DataKeeper getInstance() {
		if (mDataKeeper == null) {
			synchronized (DataKeeper.class) {
				if (mDataKeeper == null) {
					mDataKeeper = new DataKeeper(TanApplication.getContext(), null);
				}
			}
		}

		return mDataKeeper;
	}

	private static volatile DataKeeper mDataKeeper;

}
