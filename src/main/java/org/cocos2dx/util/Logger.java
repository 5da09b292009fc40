package org.cocos2dx.util;

import android.util.Log;

import lib.tan8.util.TanDebug;

/**
 * Log output of the bluetooth code. Like the app's own Logger it prints only in debug builds.
 */
public class Logger {

	public static void w(String tag, String msg) {
		if (TanDebug.mIsDebug) {
			Log.w(tag, msg);
		}
	}
}
