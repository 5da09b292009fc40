package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages slide past like tablets turned towards the viewer: each page is turned about its vertical
 * centre line by up to 30 degrees and kept a little smaller.
 */
public class TabletTransformer extends BaseTransformer {

	private static final float MAX_ROTATION = 30f;

	@Override
	protected void onTransform(View page, float position) {
		page.setRotationY(-MAX_ROTATION * position);
		float scale = 1f - Math.abs(position) * 0.2f;
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
