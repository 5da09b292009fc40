package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages lie in a stack: the next page stays in place under the current one, which slides off to
 * the left.
 */
public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		if (position > 0) {
			page.setTranslationX(-page.getWidth() * position);
		}
	}
}
