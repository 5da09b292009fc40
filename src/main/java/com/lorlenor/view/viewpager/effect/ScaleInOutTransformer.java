package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages shrink towards the edge they share with the other page as they leave, and grow from it
 * as they come in.
 */
public class ScaleInOutTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotX(position < 0 ? 0 : page.getWidth());
		float scale = position < 0 ? 1f + position : 1f - position;
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
