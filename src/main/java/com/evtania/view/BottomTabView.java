/*
 * Base tab for the bottom bar: a RelativeLayout that inflates the view returned by getBottomView,
 * adds it to fill itself, and keeps its icon and label views for the setters. Subclasses change
 * the content by overriding getBottomView. Whatever layout it returns must contain the two IDs
 * looked up afterwards, or the setters fail on null views. Each setter sets the icon, the label
 * text and either the normal or the selected color.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.util.UIBeautify;

import lib.tan8.R;

/**
 * 主界面底部菜单条图标按钮
 */
public class BottomTabView extends RelativeLayout {
	protected Context mb_context;
	protected ImageView mb_imvBottom;
	protected TextView mb_lblBottom;
	protected int TEXT_COLOR_NORMAL = UIBeautify.COLOR_TEXT_NORMAL;
	protected int TEXT_COLOR_UNNORMAL = UIBeautify.COLOR_TEXT_SELECTED;

	public BottomTabView(Context context) {
		this(context, null);
	}

	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mb_context = context;
		// getBottomView is a virtual call made inside the constructor, so an override runs before
		// the subclass's own fields are initialized.
		addView(getBottomView(mb_context), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mb_imvBottom = (ImageView) findViewById(R.id.x);
		mb_lblBottom = (TextView) findViewById(R.id.F);
	}

	public void setAtt(int iconId, String title) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		mb_lblBottom.setText(title);
	}

	public void setAtt(int iconId, int titleId) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		mb_lblBottom.setText(getResources().getString(titleId));
	}

	public void setChecked(int iconId, String labelText) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_UNNORMAL);
		mb_lblBottom.setText(labelText);
	}

	public void setNormal(int iconId, String labelText) {
		mb_imvBottom.setImageResource(iconId);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		mb_lblBottom.setText(labelText);
	}
	
	public View getBottomView(Context context){
		return inflate(context, R.layout.d, null);
	}

}
