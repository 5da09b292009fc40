package com.evtania.util;

import android.app.Activity;

/**
 * Kept by a content screen for the lifetime of the screen; holds the screen it works for.
 */
public class ActivityHelper {

	private final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
