/*
 * A ViewPager whose height follows a width-to-height ratio held in two static fields that every
 * instance shares. When the width is exact and the height is not, onMeasure replaces the height
 * spec with an exact height from that ratio. The static setters change the ratio for every pager,
 * and it is applied on the next measure pass.
 */
package com.evtania.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义viewPager
 */
public class BannerViewPager extends ViewPager {

	// 默认宽高比例
	public static int mImageWidth = 750;
	public static int mImageHeight = 208;

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public BannerViewPager(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) -getPaddingLeft() -getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) -getPaddingLeft() -getPaddingRight();

		// 当宽度固定，高度不固定的时候，按比例计算高度
		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode != MeasureSpec.EXACTLY) {
			// Example: with the default 750:208 ratio and a 375px width, the height is 375*208/750
			// = 104px. Multiplying before dividing keeps precision in the integer math.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize
					* mImageHeight / mImageWidth, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static int getmImageWidth() {
		return mImageWidth;
	}

	public static void setmImageWidth(int mImageWidth) {
		BannerViewPager.mImageWidth = mImageWidth;
	}

	public static int getmImageHeight() {
		return mImageHeight;
	}

	public static void setmImageHeight(int mImageHeight) {
		BannerViewPager.mImageHeight = mImageHeight;
	}

}
