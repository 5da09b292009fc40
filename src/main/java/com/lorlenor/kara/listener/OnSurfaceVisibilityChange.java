/*
 * Callback reporting the View whose visibility changed and its new visibility value.
 */
package com.lorlenor.kara.listener;

import android.view.View;

public interface OnSurfaceVisibilityChange {
	public void onVisibilityChanged(View changedView, int visibility);
}
