/*
 * Reacts only to page selection; scroll callbacks do nothing.
 */
package com.evtania.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the guide's skip button on the last page only.
 */
class GuidePageListener implements ViewPager.OnPageChangeListener {

	private final GuideActivity activity;

	GuidePageListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Before the activity has both fields set, the button keeps its current visibility.
		if (activity.skipButton == null || activity.pageImages == null) {
			return;
		}
		// With four images only position 3 is last; an empty list gives -1, which no position
		// matches.
		boolean last = position == activity.pageImages.size() - 1;
		activity.skipButton.setVisibility(last ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
