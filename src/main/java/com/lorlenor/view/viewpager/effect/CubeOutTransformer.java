package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages are the outer faces of a turning cube: each page turns about the edge it shares with
 * the other page.
 */
public class CubeOutTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setRotationY(90f * position);
	}
}
