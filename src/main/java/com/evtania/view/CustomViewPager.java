/*
 * A ViewPager whose swiping can be turned off. While scrollable is false it consumes its own touch
 * events and never takes them from its pages, so taps inside pages still work but swipes do
 * nothing; setCurrentItem still changes pages either way.
 */
package com.evtania.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean scrollable = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//将不能滑动的设置【true】
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true claims the gesture without running the pager's own handling, so no drag
		// or fling can move to another page.
		if (!scrollable) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	//将不能滑动的设置【false】
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrollable is false the pager never intercepts, and events go to the child views;
		// when it is true the normal swipe detection runs.
		if (this.scrollable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	/**
	 * The default is false;//默认不可滑动
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
