/*
 * Serves the activity's prebuilt views: instantiateItem adds the view at a position to the
 * container and returns that view as the page key, isViewFromObject matches keys by identity, and
 * destroyItem removes the view again.
 */
package com.evtania.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the guide screen: the activity's page images, in order.
 */
class GuidePagerAdapter extends PagerAdapter {

	private final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return activity.pageImages == null ? 0 : activity.pageImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pageImages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
