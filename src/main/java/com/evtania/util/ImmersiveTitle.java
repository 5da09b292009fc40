package com.evtania.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive title: the status bar is drawn in the color of the screen's title bar, so the two
 * look like one bar. The color and the status bar's visibility are set on the activity's window.
 */
public class ImmersiveTitle {

	private final Activity activity;

	private ImmersiveTitle(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the layout as the activity's content and colors the status bar with colorRes.
	 */
	public static ImmersiveTitle setContentView(Activity activity, int layoutRes, int colorRes) {
		activity.setContentView(layoutRes);
		return new ImmersiveTitle(activity).setBackgroundRes(colorRes);
	}

	/**
	 * Sets the layout as the activity's content; the status bar color is left to the caller.
	 */
	public static ImmersiveTitle inflateTo(Activity activity, int layoutRes) {
		activity.setContentView(layoutRes);
		return new ImmersiveTitle(activity);
	}

	/**
	 * Sets the view as the activity's content; the status bar color is left to the caller.
	 */
	public static ImmersiveTitle attachTo(Activity activity, View content) {
		activity.setContentView(content);
		return new ImmersiveTitle(activity);
	}

	/**
	 * For a screen whose content is already set: the title of the activity the view belongs to.
	 * A view outside an activity gives a title whose calls do nothing.
	 */
	public static ImmersiveTitle from(View view) {
		return new ImmersiveTitle(findActivity(view.getContext()));
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Colors the status bar with the color resource. Before Android 5.0 the system draws the bar
	 * itself and this does nothing.
	 */
	public ImmersiveTitle setBackgroundRes(int colorRes) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return this;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(colorRes));
		return this;
	}

	/**
	 * Hides the status bar (full screen) or shows it again.
	 */
	public void setStatusBarHidden(boolean hidden) {
		if (activity == null) {
			return;
		}
		Window window = activity.getWindow();
		if (hidden) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
