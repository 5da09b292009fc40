/*
 * Hosts a MyScrollView built around Pages, with the follow button laid over it at a fixed
 * position. setScale(0) fits the page width to the screen.
 */
package com.lorlenor.view.sheet;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.lorlenor.control.player.Player;

import lib.tan8.util.ScreenTools;

public class SheetView extends ViewGroup {
	private MyScrollView myScrollView;
	public Pages pages;

	public SheetView(Context context, Player mPlayer) {
		super(context);
		init(context, mPlayer);
	}

	private void init(Context context, Player mPlayer) {
		pages = new Pages(context, mPlayer);

		if (Build.VERSION.SDK_INT >= 11) {
			// View.setAlpha requires API 11, so older devices keep the button opaque.
			pages.followBtn.setAlpha(0.8f);
		}

		myScrollView = new MyScrollView(context, pages);

		addView(myScrollView);
		addView(pages.followBtn);

		setKeepScreenOn(true);

		setScale(0);
	}

	public void setScale(float scale) {
		if (scale == 0)// 缩放到页面与屏幕同宽
			scale = myScrollView.scrollW / pages.pageWidth;

		pages.scale = scale;
		// Redraws at the new scale before follow() recomputes the scroll target.
		pages.onFrame();
		pages.follow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;

		// The scroll view fills this group, and the follow button sits at a fixed dp offset from
		// its top-left corner.
		myScrollView.measure(w, h);
		myScrollView.layout(0, 0, w, h);

		// 跟随按钮
		pages.followBtn.layout(ScreenTools.dip2px(10), ScreenTools.dip2px(10), ScreenTools.dip2px(73.600006f),
				ScreenTools.dip2px(38.800003f));
	}

	public void recycleBmp() {
		if (pages != null) {
			pages.recycleBmp();
		}
		// Page bitmaps are recycled first, then the scroll view is released.
		myScrollView.release();
	}
}
