/*
 * A grid tile that inflates item_grid and shows an icon with a Chinese and an English label. Its
 * setters return this so calls can be chained, as updateUIData does. setCheckedStatus switches
 * both labels between a highlighted and a plain colour scheme.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvora.R;

public class ToneItemInGV extends FrameLayout {
	private ImageView iv_icon;
	private TextView tv_desc_zh, tv_desc_en;

	//constructor
	public ToneItemInGV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ToneItemInGV(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToneItemInGV(Context context) {
		super(context);
		init(context);
	}

	//init code;
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_grid, this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_desc_zh = (TextView) findViewById(R.id.tv_desc_zh);
		tv_desc_en = (TextView) findViewById(R.id.tv_desc_en);
	}

	public ToneItemInGV setIcon(int resId) {
		iv_icon.setImageResource(resId);
		return this;
	}

	/**
	 * A textSize of 0 keeps the size set by the layout; any other value goes to
	 * TextView.setTextSize, read as sp.
	 */
	public ToneItemInGV setDesc_zh(String string, float textSize) {
		tv_desc_zh.setText(string);
		if (textSize != 0)
			tv_desc_zh.setTextSize(textSize);
		return this;
	}

	/**
	 * Same rule as setDesc_zh: 0 leaves the English label's size unchanged.
	 */
	public ToneItemInGV setDesc_en(String string, float textSize) {
		tv_desc_en.setText(string);
		if (textSize != 0)
			tv_desc_en.setTextSize(textSize);
		return this;
	}

	/**
	 * Changes nothing and returns this. The Boolean parameter makes it an overload, so a call with
	 * a primitive boolean resolves to View.setSelected instead.
	 */
	public ToneItemInGV setSelected(Boolean select) {
		return this;
	}

	/**
	 * Registers the listener on the whole tile, so a click anywhere on it fires.
	 */
	public ToneItemInGV setClickListener(OnClickListener onClickListener) {
		setOnClickListener(onClickListener);
		return this;
	}

	/**
	 * Checked gives white text on green for both labels; unchecked gives black text on white.
	 */
	public ToneItemInGV setCheckedStatus(boolean isChecked) {
		if (isChecked) {
			tv_desc_en.setTextColor(getResources().getColor(R.color.white));
			tv_desc_en.setBackgroundColor(getResources().getColor(R.color.green));
			tv_desc_zh.setTextColor(getResources().getColor(R.color.white));
			tv_desc_zh.setBackgroundColor(getResources().getColor(R.color.green));
		}
		else
		{
			tv_desc_en.setBackgroundColor(getResources().getColor(R.color.white));
			tv_desc_en.setTextColor(getResources().getColor(R.color.black));
			tv_desc_zh.setTextColor(getResources().getColor(R.color.black));
			tv_desc_zh.setBackgroundColor(getResources().getColor(R.color.white));
		}
		return this;
	}
}
