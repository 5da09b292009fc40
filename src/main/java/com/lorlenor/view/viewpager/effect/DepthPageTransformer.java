package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * The outgoing page slides away to the left; the next page waits behind it, fading in and growing
 * from three quarters to full size.
 */
public class DepthPageTransformer extends BaseTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	protected void onTransform(View page, float position) {
		if (position > 0) {
			page.setAlpha(1f - position);
			page.setTranslationX(-page.getWidth() * position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
