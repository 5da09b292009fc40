package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Outer cube turn (as CubeOutTransformer) in which the turning faces also darken away from the
 * viewer.
 */
public class CubeTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setRotationY(90f * position);
		page.setAlpha(1f - Math.abs(position) * 0.5f);
	}
}
