package com.evtania.util;

import android.content.Context;
import android.util.DisplayMetrics;

import lib.tan8.util.CommonConstant;

/**
 * Instrument type and page settings of the music and lesson screens. TYPE_GEEK is the guitar
 * type (the guitar part was called "geek").
 */
public class AppConfig {

	public static final String TYPE_PIANO = CommonConstant.TYPE_PIANO;
	public static final String TYPE_GEEK = CommonConstant.TYPE_GUITAR;

	/**
	 * Guitar teaching materials (type 1 of the teaching material list).
	 */
	public static final String TEACH_MATERIAL_URL = String.format(CommonConstant.GET_TOOL_TEARCH_URL, 1);

	/**
	 * The instrument currently chosen in the app.
	 */
	public static String defaultType() {
		return CommonConstant.getMusicType();
	}

	/**
	 * Tablets (large and extra large screens) get the wider layouts.
	 */
	public static boolean isBigScreen() {
		return Constants.isLargeScreen();
	}

	/**
	 * How many cells of cellWidth pixels fit side by side across the screen; at least 1.
	 */
	public static int columnCount(int cellWidth, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (cellWidth <= 0) {
			return 1;
		}
		return Math.max(1, metrics.widthPixels / cellWidth);
	}

	/**
	 * Format of the comment list of a score (or an album when album is true) of the given type:
	 * fill the score id as a string, then the page number and the page size as integers.
	 */
	public static String discussUrlFormat(Context context, String type, boolean album) {
		return CommonConstant.getDomain()
				+ "/codeindex.php?d=tan8&c=yuepu&m=get_comment&id=%s&page=%d&limit=%d&yuepu_type="
				+ type + "&isalbum=" + (album ? 1 : 0);
	}
}
