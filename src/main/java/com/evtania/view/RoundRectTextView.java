/*
 * A TextView drawn on a rounded, bordered GradientDrawable whose fill, stroke and corner radius
 * come from chainable setters. The setters only store values, and build() pushes them into the
 * drawable and makes it the background. Only init, setRoundRadius and changeMode call build, so
 * the other setters need a later build() to show. changeMode applies one of three tag styles in
 * which text and border share a colour.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtania.util.DeviceUtils;

import lib.tan8.R;
import lib.tan8.util.ScreenTools;

public class RoundRectTextView extends TextView {

	/**
	 * 热点
	 */
	public static final byte MODE_RECOMMAND = 0;
	/**沉淀*/
	public static final byte MODE_ESSENSE   = 1;
	/**置顶*/
	public static final byte MODE_TOP       = 2;
	private GradientDrawable mgd;

	/**
	 * These defaults are raw pixels, the unit GradientDrawable takes; changeMode replaces them
	 * with dp-converted values.
	 */
	private int mstrokeWidth = 1;

	/**边框色*/
	private int mstrokeColor = Color.parseColor("#2E3135");

	private int mroundRadius = 8;
	private int mfillColor = Color.parseColor("#DFDFE0");

	public RoundRectTextView(Context context) {
		super(context);
		init();
	}

	public RoundRectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.setPadding(ScreenTools.dip2px(getContext(), 3),0,ScreenTools.dip2px(getContext(), 3),0);
		mgd = new GradientDrawable();
		build();
	}

	public RoundRectTextView addTextColor(int textColor) {
		setTextColor(textColor);
		return this;
	}

	public RoundRectTextView addTextColor(String textColor) {
		setTextColor(Color.parseColor(textColor));
		return this;
	}

	public RoundRectTextView addText(String text) {
		this.setText(text);
		return this;
	}

	public RoundRectTextView setStrokeWidth(int strokeWidth) {
		mstrokeWidth = strokeWidth;
		return this;
	}

	public RoundRectTextView setStrokeColor(int strokeColor) {
		mstrokeColor = strokeColor;
		return this;
	}

	public RoundRectTextView setStrokeColor(String strokeColor) {
		mstrokeColor = Color.parseColor(strokeColor);
		return this;
	}

	public RoundRectTextView setRoundRadius(int roundRadius) {
		mroundRadius = roundRadius;
		build();
		return this;
	}

	public RoundRectTextView setFillColor(int fillColor) {
		mfillColor = fillColor;
		return this;
	}
	
	public RoundRectTextView setFillColor(String fillColor) {
		mfillColor = Color.parseColor(fillColor);
		return this;
	}

	/**
	 * Replaces the drawable that build styles; the new one is shown only when build runs.
	 */
	public RoundRectTextView setGd(GradientDrawable gd) {
		mgd = gd;
		return this;
	}

	@SuppressLint("NewApi")
	public RoundRectTextView build() {
		mgd.setColor(mfillColor);
		mgd.setCornerRadius(mroundRadius);
		mgd.setStroke(mstrokeWidth, mstrokeColor);
		if(DeviceUtils.isJellyBeanOrLater()){
			this.setBackground(mgd);
		}else{
			this.setBackgroundDrawable(mgd);
		}
		return this;
	}

	/**
	 * 标准样式
	 * @param mode 模式
	 * @return 自身
	 */
	public RoundRectTextView changeMode(byte mode) {
		// Size 12 is in sp, the default unit of setTextSize. A mode outside the three constants
		// keeps the resource text colour, which then also becomes the border colour.
		setTextSize(12);
		mfillColor = getResources().getColor(R.color.round_rect_fill);
		mroundRadius = ScreenTools.dip2px(3);
		mstrokeWidth = ScreenTools.dip2px(1);
		int textColor = getResources().getColor(R.color.round_rect_text);
		if(mode == MODE_RECOMMAND){
			textColor = Color.parseColor("#e84011");
		}else if(mode == MODE_ESSENSE){
			textColor = Color.parseColor("#ffb001");
		}else if(mode == MODE_TOP){
			textColor = Color.parseColor("#50abf2");
		}
		setTextColor(textColor);
		setStrokeColor(textColor);
		build();
		return this;
	}
}
