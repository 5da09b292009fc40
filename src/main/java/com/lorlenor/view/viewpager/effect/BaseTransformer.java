package com.lorlenor.view.viewpager.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page effects. Every page first gets back its plain state (no translation, scale,
 * rotation or transparency, pivot in the centre); a page that is at least partly on screen
 * (position between -1 and 1, 0 being the current page) is then handed to onTransform.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	@Override
	public final void transformPage(View page, float position) {
		page.setTranslationX(0);
		page.setTranslationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setAlpha(1);
		page.setPivotX(page.getWidth() / 2f);
		page.setPivotY(page.getHeight() / 2f);
		if (position > -1 && position < 1) {
			onTransform(page, position);
		}
	}

	/**
	 * @param position -1 (one page to the left) to 1 (one page to the right), 0 for the current
	 *                 page
	 */
	protected abstract void onTransform(View page, float position);
}
