package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * The incoming page slides in from the upper right, the outgoing page leaves to the lower left.
 */
public class InRightUpTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setTranslationY(-page.getHeight() * position);
	}
}
