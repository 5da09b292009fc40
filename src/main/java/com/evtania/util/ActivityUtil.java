package com.evtania.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starting screens with extras.
 */
public class ActivityUtil {

	/**
	 * Starts the activity class with the bundle as its extras; a null bundle adds none.
	 */
	public static void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
