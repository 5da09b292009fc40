/*
 * Shows tab titles as equal-weight labels above a ViewPager, with an underline that follows
 * dragging. setViewPager needs an adapter that implements OnGetTitleNames. It builds clickable
 * labels from getTitleNames, then installs a listener that recolours the selected label, calls
 * getFragment for that page and shifts the underline through tabMove. Labels are looked up by
 * child index, so child i must be page i.
 */
package com.evtania.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.listener.OnGetTitleNames;
import com.evtania.util.UIBeautify;

import java.util.List;

import lib.tan8.util.ScreenTools;

/**
 * Has no scrolling mode: each slot is the screen width divided by the tab count.
 */
public class TitleTabView2 extends LinearLayout {

	private LinearLayout mb_layoutCusTitle;
	private ImageView mb_viewLineCumTitle;
	/**
	 * Cast to RelativeLayout params, so the underline's parent in the inflated layout must be a
	 * RelativeLayout.
	 */
	private RelativeLayout.LayoutParams mb_layoutParams;
	private Context mb_context;
	private int mb_itemWidth;
	private int mb_srcWidth;
	private android.support.v4.view.ViewPager mPager;
	private Integer moveI;
	/**
	 * changeLbl assumes this is still a valid child index.
	 */
	private int pageIn = 0;
	
	private String tag = "TitleTabView2";

	public TitleTabView2(final Context context) {
		this(context, null);
	}

	public TitleTabView2(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.mb_context = context;
		View layout = LayoutInflater.from(context).inflate(R.layout.bk, this,
				true);
		mb_layoutCusTitle = (LinearLayout) layout.findViewById(R.id.ch);
		mb_viewLineCumTitle = (ImageView) layout.findViewById(R.id.ip);
		mb_viewLineCumTitle.setBackgroundColor(UIBeautify.COLOR_NAV_BAR_LINE);
		mb_layoutParams = (RelativeLayout.LayoutParams) mb_viewLineCumTitle.getLayoutParams();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mb_srcWidth = wm.getDefaultDisplay().getWidth();
		mb_layoutCusTitle.setBackgroundColor(getResources().getColor(R.color.w));
		this.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
	}

	/**
	 * Unlike the array variant, adds labels without click listeners; labels are appended, and an
	 * empty list throws ArithmeticException at the slot division.
	 */
	public void setTitleItem(List<String> names) {
		for (int i = 0; i < names.size(); i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			TextView lblTitle = new TextView(mb_context);
			lblTitle.setText(names.get(i));
			lblTitle.setTextSize(ScreenTools.getTextSizeFromXML(R.dimen.c));
			lblTitle.setGravity(Gravity.CENTER);
			if (0 == i)
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
			else
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
			
			// The view id equals the tab index.
			lblTitle.setId(i);
			mb_layoutCusTitle.addView(lblTitle, layoutParams);
		}
		mb_itemWidth = mb_srcWidth / names.size(); // 每个条目的宽度
		/* 设置滑块宽度 */
		mb_layoutParams.width = mb_itemWidth;
		mb_viewLineCumTitle.setLayoutParams(mb_layoutParams);
	}


	/**
	 * Example: slot 360 on a 1080 screen, position 0 and offset 540 give a margin of 180.
	 */
	public void tabMove(int position, float positionOffset) {
		moveI = (int) (mb_itemWidth * position + ((double) positionOffset / mb_srcWidth)
				* mb_itemWidth);
		mb_layoutParams.leftMargin = moveI;
		mb_viewLineCumTitle.setLayoutParams(mb_layoutParams);
	}

	/**
	 * Children are cast to TextView, so the row must hold only the labels added here.
	 */
	public void changeLbl(int pageNum) {
		((TextView) mb_layoutCusTitle.getChildAt(pageIn))
				.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
		pageIn = pageNum;
		((TextView) mb_layoutCusTitle.getChildAt(pageIn))
				.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
	}

	public LinearLayout getItemLayout() {
		return mb_layoutCusTitle;
	}

	
	/**
	 * Does nothing when the pager is null or its adapter lacks OnGetTitleNames; otherwise it
	 * replaces any listener already on the pager.
	 */
	public void setViewPager(android.support.v4.view.ViewPager pager){
		if(pager !=null){
			final PagerAdapter adapter = pager.getAdapter();
			if(adapter != null &&(adapter instanceof OnGetTitleNames)){
				
				final OnGetTitleNames onGetTitleNames = (OnGetTitleNames) adapter;
				setTitleItem(onGetTitleNames.getTitleNames());
				// Set before any label can be clicked, which the click listeners rely on.
				mPager = pager;
				mPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						changeLbl(position);
						if(adapter != null && (adapter instanceof OnGetTitleNames)){
								// Called on every selection, including those made by tapping a
								// label.
								onGetTitleNames.getFragment(position);
						}
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
						super.onPageScrollStateChanged(state);
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// positionOffsetPixels is passed, matching tabMove's division by screen
						// width.
						tabMove(position, positionOffsetPixels);
					}
				});
			}
		}
	}
	
	/**
	 * Each label both recolours itself and moves the pager, so mPager must be set before any
	 * click.
	 */
	private void setTitleItem(CharSequence[] names) {
		for (int i = 0; i < names.length; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			TextView lblTitle = new TextView(mb_context);
			lblTitle.setText(names[i]);
			lblTitle.setTextSize(ScreenTools.getTextSizeFromXML(R.dimen.c));
			lblTitle.setGravity(Gravity.CENTER);
			if (0 == i)
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_SELECTED);
			else
				lblTitle.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);
			lblTitle.setId(i);
			final int index = i;
			lblTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the pager then reports the selection, changeLbl runs again with the same
					// index, which changes nothing.
					changeLbl(index);
					mPager.setCurrentItem(index);
				}
			});
			mb_layoutCusTitle.addView(lblTitle, layoutParams);
		}
		// Example: 1080 / 3 gives 360-pixel slots and a 360-pixel underline.
		mb_itemWidth = mb_srcWidth / names.length; // 每个条目的宽度
		/* 设置滑块宽度 */
		mb_layoutParams.width = mb_itemWidth;
		mb_viewLineCumTitle.setLayoutParams(mb_layoutParams);
	}
}
