/*
 * Fades a view to a target alpha and then removes it from layout.
 */
package com.evtania.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 动画工具类
 */
public class PropertyAnimUtil {

	/**
	 * Does nothing when the view is already GONE. The alpha is not reset after the fade, so a
	 * later show keeps the faded alpha.
	 */
	public static void fadeOutAndHide(final View target, float alpha, int duration) {
		if (target.getVisibility() != View.GONE) {

			ViewPropertyAnimator pa = target.animate().alpha(alpha).setDuration(duration);
			pa.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					target.setVisibility(View.GONE);
					// A no-op focus listener replaces any earlier one once the view is hidden.
					target.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {}
					});
					super.onAnimationEnd(animation);
				}
			});
			pa.start();
		}
	}

}
