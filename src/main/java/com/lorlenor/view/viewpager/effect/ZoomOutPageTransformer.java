package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages zoom out while they slide: away from the middle a page shrinks to 85% and fades to half
 * transparency, and is pulled towards the middle so the gap between pages stays small.
 */
public class ZoomOutPageTransformer extends BaseTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	protected void onTransform(View page, float position) {
		float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
		float verticalMargin = page.getHeight() * (1f - scale) / 2f;
		float horizontalMargin = page.getWidth() * (1f - scale) / 2f;
		page.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2f : -horizontalMargin + verticalMargin / 2f);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
	}
}
