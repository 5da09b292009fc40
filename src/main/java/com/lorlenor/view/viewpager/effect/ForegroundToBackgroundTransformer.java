package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * The outgoing page sinks into the background: it stays in place and shrinks to half size while
 * the next page slides over it.
 */
public class ForegroundToBackgroundTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		if (position < 0) {
			float scale = 1f + position * 0.5f;
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setTranslationX(-page.getWidth() * position);
			page.setAlpha(1f + position);
		}
	}
}
