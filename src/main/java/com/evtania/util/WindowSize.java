/*
 * Reports the default display's width and height, the visible height of an activity's window, and
 * converts dp values to pixels.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;

@Deprecated
public class WindowSize {
	private static int width;
	private static int height;
	private static Rect visibleFrame;

	@Deprecated
	public static int getWidth() {
		// Queries the display on every call; the static field keeps only the last value read.
		WindowManager wm = (WindowManager) TanApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	public static int getHeight() {
		WindowManager wm = (WindowManager) TanApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	@SuppressWarnings("deprecation")
	public static int getVisibleHeight(Context context) {
		// One Rect is reused across calls. The context must be an Activity, and the result is the
		// height of the window's visible display frame.
		if (visibleFrame == null) {
			visibleFrame = new Rect();
		}

		Activity act = (Activity) context;
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		return visibleFrame.bottom - visibleFrame.top;
	}

	@Deprecated
	public static int dipToPx(float dpValue) {
		return ScreenTools.dip2px(dpValue);
	}
}
