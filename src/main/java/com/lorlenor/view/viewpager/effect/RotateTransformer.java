package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages spin about their centre as they slide, a quarter turn per page, shrinking away from the
 * middle.
 */
public class RotateTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setRotation(90f * position);
		float scale = 1f - Math.abs(position) * 0.5f;
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
