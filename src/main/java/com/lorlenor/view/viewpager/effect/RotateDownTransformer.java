package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages swing like the spokes of a wheel below the screen: each page turns about the middle of
 * its bottom edge.
 */
public class RotateDownTransformer extends BaseTransformer {

	private static final float ROTATION = 15f;

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotY(page.getHeight());
		page.setRotation(ROTATION * position);
	}
}
