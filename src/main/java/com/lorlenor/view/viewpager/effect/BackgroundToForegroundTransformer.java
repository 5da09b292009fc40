package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * The incoming page rises from the background: it stays in place behind the outgoing page and
 * grows from half size to full size.
 */
public class BackgroundToForegroundTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		if (position > 0) {
			float scale = 1f - position * 0.5f;
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setTranslationX(-page.getWidth() * position);
			page.setAlpha(1f - position);
		}
	}
}
