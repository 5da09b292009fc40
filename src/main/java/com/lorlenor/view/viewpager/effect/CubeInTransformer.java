package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages are the inner faces of a turning cube: each page turns about the edge away from the
 * other page.
 */
public class CubeInTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotX(position > 0 ? 0 : page.getWidth());
		page.setRotationY(-90f * position);
	}
}
