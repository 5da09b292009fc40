package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Plain sliding pages: nothing is changed.
 */
public class DefaultTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
	}
}
