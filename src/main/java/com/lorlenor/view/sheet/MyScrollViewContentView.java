/*
 * Content whose public x, y and scale are written by MyScrollView. onFrame turns them into its
 * transform and layout box, and the empty hooks are for subclasses.
 */
package com.lorlenor.view.sheet;

import android.content.Context;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.ViewHelper;

public class MyScrollViewContentView extends ViewGroup {
	public float x = 0, y = 0, scale = 0; // 视图运动参数
	public int width = 0, height = 0; // 视图原始尺寸

		public MyScrollView myScrollView;

	public MyScrollViewContentView(Context context) {
		super(context);
	}

	public void onFrame() {
		ViewHelper.b(this, 0);
		ViewHelper.c(this, 0);
		ViewHelper.g(this, scale);
		ViewHelper.h(this, scale);
		// For example, x 100 at scale 2 puts the left edge at -200. The box keeps the unscaled
		// width and height.
		int L = (int) (-x * scale);
		int R = width + L;
		int T = (int) (-y * scale);
		int B = height + T;
		this.layout(L, T, R, B);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	public void onMyScrollViewLayout() {

	}

	public void onClick() {

	}

}
