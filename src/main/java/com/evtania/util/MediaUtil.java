package com.evtania.util;

import android.os.Build;

/**
 * How a saved picture is made known to the gallery.
 */
public class MediaUtil {

	/**
	 * From Android 4.4 on, apps may no longer broadcast ACTION_MEDIA_MOUNTED, so the new file
	 * has to be scanned instead.
	 */
	public static boolean needsScan() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
