package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages step back while they slide: a moving page shrinks to 85% about its centre and fades to
 * half transparency, while it slides at the normal pace.
 */
public class ZoomOutSlideTransformer extends BaseTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	protected void onTransform(View page, float position) {
		float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
	}
}
