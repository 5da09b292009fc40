package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages are the two sides of a card flipped about its horizontal axis. Only the side facing the
 * viewer is shown.
 */
public class FlipVerticalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setTranslationX(-page.getWidth() * position);
		page.setRotationX(-180f * position);
		page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
	}
}
