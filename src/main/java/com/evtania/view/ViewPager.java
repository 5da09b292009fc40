package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager, the support library's {@link android.support.v4.view.ViewPager}; its nested
 * types (OnPageChangeListener...) are reached through this name too.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
