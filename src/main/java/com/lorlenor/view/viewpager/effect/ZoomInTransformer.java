package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages zoom in: a page grows from nothing to full size as it reaches the middle and shrinks again
 * as it leaves, fading with its size.
 */
public class ZoomInTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		float scale = 1f - Math.abs(position);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(scale);
	}
}
