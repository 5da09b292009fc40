/*
 * Inflates item_double_tone and exposes its ToneItemInGV tile and choose button as public fields;
 * the setters return this for chaining.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ralvora.R;

public class ToneItemInDouble extends FrameLayout {
	public ToneItemInGV double_tone_item;
	public Button bt_choose_tone;
	public boolean isSelected = false;
	private Context mContext;

	public ToneItemInDouble(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToneItemInDouble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ToneItemInDouble(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_double_tone, this);
		double_tone_item = (ToneItemInGV) findViewById(R.id.double_tone_item);
		bt_choose_tone = (Button) findViewById(R.id.bt_choose_tone);
	}

	/**
	 * Sets the listener on the whole frame, not on bt_choose_tone.
	 */
	public ToneItemInDouble setClickListener(OnClickListener onClickListener) {
		setOnClickListener(onClickListener);
		return this;
	}

	/**
	 * Only the field reference changes; the tile inflated into this layout stays in place, and the
	 * passed view is not added.
	 */
	public ToneItemInDouble setDouble_tone_item(
			ToneItemInGV double_tone_item) {
		this.double_tone_item = double_tone_item;
		return this;
	}

	/**
	 * Uses the button found in init, which is null if the layout lacks bt_choose_tone.
	 */
	public ToneItemInDouble setButtonText(String text) {
		bt_choose_tone.setText(text);
		return this;
	}

}
