package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Pager of zoomable images. Pinch gestures on a page can hand the pager pointer indexes it no
 * longer tracks, which makes the support pager throw; such events are dropped instead.
 */
public class HackyViewPager extends ViewPager {

	private static final String TAG = HackyViewPager.class.getSimpleName();

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "onInterceptTouchEvent", e);
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "onTouchEvent", e);
			return false;
		}
	}
}
