package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * The incoming page slides in from the lower right, the outgoing page leaves to the upper left.
 */
public class InRightDownTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setTranslationY(page.getHeight() * position);
	}
}
