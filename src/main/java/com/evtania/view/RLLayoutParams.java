/*
 * RelativeLayout.LayoutParams with chainable helpers: _addRule wraps addRule, and _setMargin fills
 * margins from a space-separated string of dp values, given directly or read from a map through
 * ConfigUtil.
 */
package com.evtania.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtania.util.Logger;

import java.util.Map;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;

public class RLLayoutParams extends RelativeLayout.LayoutParams{

	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;

	public RLLayoutParams(ViewGroup.LayoutParams params) {
		super(params);
	}

	public RLLayoutParams(ViewGroup.MarginLayoutParams params) {
		super(params);
	}

	public RLLayoutParams(RelativeLayout.LayoutParams relativeLayout) {
		super(relativeLayout);
	}

	public RLLayoutParams(Context c, AttributeSet attrs) {
		super(c,attrs);
	}

	public RLLayoutParams(int width,int height) {
		super(width,height);
	}
	
	public RLLayoutParams _addRule(int verb,int anchor) {
		addRule(verb,anchor);
		return this;
	}

	/**
	 * Tokens map by position to left, top, right and bottom, each converted from dp to px, so "8 0
	 * 8" sets left and right to 8dp and top to 0 and leaves bottom alone. Null changes nothing,
	 * tokens after the fourth are ignored, and a non-numeric token throws NumberFormatException.
	 */
	public RLLayoutParams _setMargin(String margins) {
		if(margins != null){
			String[] dpMargins = margins.split(" ");
			for(int i = 0;i < dpMargins.length;i++){
				// A doubled space gives an empty token, which is logged and skipped but still uses
				// up its position, so "8  4" sets left and right but not top.
				if (!TextUtils.isEmpty(dpMargins[i])) {
					int pxMargin = ScreenTools.dip2px(Integer.parseInt(dpMargins[i]));
					switch (i) {
						case LEFT:
							leftMargin = pxMargin;
							break;
						case TOP:
							topMargin = pxMargin;
							break;
						case RIGHT:
							rightMargin = pxMargin;
							break;
						case BOTTOM:
							bottomMargin = pxMargin;
							break;
						default:
					}
				}else{
					Logger.info(RLLayoutParams.class.getSimpleName(),"margins:"+margins+"   position:"+new Throwable().toString());
				}
			}
		}
		return this;
	}

	public RLLayoutParams _setMargin(Map<String,Object> src) {
		return _setMargin(ConfigUtil.getString("",src,"margin"));
	}

	public RLLayoutParams _setMargin(Map<String,Object> src,String key) {
		return _setMargin(ConfigUtil.getString("",src,key,"margin"));
	}
}
