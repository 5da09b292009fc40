package com.evtania.util;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.tan8.util.ScreenTools;

/**
 * Layout params built in code. The Dp variants take sizes in dp; MATCH_PARENT and
 * WRAP_CONTENT (negative values) are kept as they are.
 */
public class LayoutParser {

	public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams createLinearParamsDp(int width, int height) {
		return new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
	}

	public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
		return RlLayoutParser.createRelativeParams(width, height);
	}

	private static int dpToPx(int size) {
		return size < 0 ? size : ScreenTools.dip2px(size);
	}
}
