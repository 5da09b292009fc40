/*
 * Hosts the score view. It creates the Pages content and wraps it in a MyScrollView that fills
 * this view. The follow button floats above it in a fixed dip-sized box near the top-left corner.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import lib.tan8.util.ScreenTools;

public class SheetView extends ViewGroup{

	public Pages pages;
	private MyScrollView myScrollView;

	public SheetView(Context context) {
		super(context);
		init(context);
	}
	public SheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SheetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pages = new Pages(context);
		// View.setAlpha exists only from API 11.
		if(Build.VERSION.SDK_INT >= 11)pages.followBtn.setAlpha(0.8f);
		myScrollView = new MyScrollView(context,pages);
		addView(myScrollView);
		addView(pages.followBtn);
		setKeepScreenOn(true);
		setScale(0);
	}

	public void setScale(float scale) {
		// A scale of 0 means fit the page width to the viewport. The frame is then reapplied, and
		// follow scrolls to the current section.
		if(scale == 0){
			scale = myScrollView.scrollW/pages.pageWidth;
		}
		pages.scale = scale;
		pages.onFrame();
		pages.follow();
	}

	@Override
	protected void onLayout(boolean b, int l, int t, int r, int d) {
		int w = r-l;
		int h = d-t;
		myScrollView.measure(w, h);
		myScrollView.layout(0,0,w,h);
		// The button box runs from 10 to about 73.6 dip across and from 10 to about 38.8 dip down,
		// converted to pixels.
		pages.followBtn.layout(ScreenTools.dip2px(10),ScreenTools.dip2px(10),ScreenTools.dip2px(73.600006f),ScreenTools.dip2px(38.800003f));
	}

	public void recycleBmp() {
		if(pages != null){
			pages.recycleBmp();
		}
	}
}
