/*
 * A list row that inflates item_lv_select and shows an icon, Chinese and English labels, and an
 * arrow. It implements Checkable, so a ListView in a choice mode calls setChecked, which restyles
 * the row through setItemChecked. isChecked returns false and toggle does nothing, so the row
 * keeps no checked state of its own. Its setters return this for chaining.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvora.R;

public class ToneItemInLV extends FrameLayout implements Checkable {
	
	private ImageView iv_icon,iv_arrow;
	private TextView tv_desc_zh,tv_desc_en;
	
	public ToneItemInLV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ToneItemInLV(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToneItemInLV(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.item_lv_select,this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_desc_zh = (TextView) findViewById(R.id.tv_desc_zh);
		tv_desc_en = (TextView) findViewById(R.id.tv_desc_en);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
	}

	public ToneItemInLV setIcon(int resId){
		iv_icon.setImageResource(resId);
		return this;
		
	}
	
	/**
	 * A textSize of 0 keeps the layout's size; any other value is applied in sp.
	 */
	public ToneItemInLV setDesc_zh(String string,float textSize){
		tv_desc_zh.setText(string);
		if(textSize != 0)
			tv_desc_zh.setTextSize(textSize);
		return this;
	}
	
	/**
	 * Same size rule as setDesc_zh, applied to the English label.
	 */
	public ToneItemInLV setDesc_en(String string,float textSize){
		tv_desc_en.setText(string);
		if(textSize != 0)
			tv_desc_en.setTextSize(textSize);
		return this;
	}

	public ToneItemInLV setIv_arrow(int resId){
		iv_arrow.setImageResource(resId);
		return this;
	}
	
	/**
	 * Changes nothing. Because the parameter is Boolean, a call with a primitive boolean resolves
	 * to View.setSelected instead of this.
	 */
	public ToneItemInLV setSelected(Boolean select){
		return this;
	}
	
	public ToneItemInLV setClickListener(OnClickListener onClickListener){
		setOnClickListener(onClickListener);
		return this;
	}
	
	//ListView system calls setChecked() to checkable views
	public ToneItemInLV setItemChecked(boolean isChecked){
		// Checked uses the edged background, hides the arrow and turns both labels green.
		// INVISIBLE keeps the arrow's space, so the labels do not shift.
		if(isChecked)
		{
			setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lvitem_edge));
			iv_arrow.setVisibility(View.INVISIBLE);
			tv_desc_en.setTextColor(getResources().getColor(R.color.green));
			tv_desc_zh.setTextColor(getResources().getColor(R.color.green));
			
		}
		else 
		{
			// Unchecked restores the plain background, shows the arrow again and sets both labels
			// back to black.
			setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_lvitem_edge_none));
			iv_arrow.setVisibility(View.VISIBLE);
			
			tv_desc_en.setTextColor(getResources().getColor(R.color.black));
			tv_desc_zh.setTextColor(getResources().getColor(R.color.black));
		}
		
		return this;
	}
	/**
	 * Returns false whatever setChecked last received; restyling is the only effect of being
	 * checked.
	 */
	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void toggle() {
	}
	@Override
	public void setChecked(boolean isChecked) {
		setItemChecked(isChecked);
		
	}

	
}
