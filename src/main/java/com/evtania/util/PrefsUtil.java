package com.evtania.util;

/**
 * Int and string settings of the piano player, kept in the same preferences file as SPUtil.
 */
public class PrefsUtil {

	/**
	 * A missing key reads as 0.
	 */
	public static int getInt(String key) {
		return SPUtil.getInt(key);
	}

	public static int getInt(String key, int defValue) {
		return SPUtil.getIntWithDefault(key, defValue);
	}

	public static void putInt(String key, int value) {
		SPUtil.putInt(key, value);
	}

	public static String getString(String key, String defValue) {
		return SPUtil.getStringWithDefault(key, defValue);
	}

	public static void putString(String key, String value) {
		SPUtil.putString(key, value);
	}
}
