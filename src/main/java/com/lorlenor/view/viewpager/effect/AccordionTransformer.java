package com.lorlenor.view.viewpager.effect;

import android.view.View;

/**
 * Pages fold like an accordion: each page is squeezed towards the edge it shares with the other
 * page.
 */
public class AccordionTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View page, float position) {
		page.setPivotX(position < 0 ? 0 : page.getWidth());
		page.setScaleX(position < 0 ? 1f + position : 1f - position);
	}
}
