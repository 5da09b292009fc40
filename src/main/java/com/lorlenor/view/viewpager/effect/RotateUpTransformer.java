package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages swing like the spokes of a wheel above the screen: each page turns about the middle of
 * its top edge.
 */
public class RotateUpTransformer extends BaseTransformer {

	private static final float ROTATION = 15f;

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotY(0);
		page.setRotation(-ROTATION * position);
	}
}
