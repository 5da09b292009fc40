package com.evtania.view;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and sets the screen brightness of one activity's window, on the 0-255 scale of the system
 * setting. The system setting itself is left alone.
 */
public class BrightnessUtil {

	private static final int MIN_BRIGHTNESS = 1;
	private static final int MAX_BRIGHTNESS = 255;

	/**
	 * The window's own brightness when one was set, otherwise the system brightness.
	 */
	public static int getBrightness(Activity activity) {
		float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
		if (windowBrightness >= 0) {
			return Math.round(windowBrightness * MAX_BRIGHTNESS);
		}
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return MAX_BRIGHTNESS / 2;
		}
	}

	/**
	 * Sets the window's brightness. Values are kept within 1-255, so the screen never goes fully
	 * dark.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		int value = Math.max(MIN_BRIGHTNESS, Math.min(MAX_BRIGHTNESS, brightness));
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = value / (float) MAX_BRIGHTNESS;
		activity.getWindow().setAttributes(params);
	}
}
