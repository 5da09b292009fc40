/*
 * A FrameLayout that shows one icon and one label from a fixed layout. The two child views are
 * found once after inflation, and every setter returns this so calls can be chained. Only the
 * constructor that takes an AttributeSet is declared.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;

public class MyToolsView extends FrameLayout {

	private TextView toolsview_tv;
	private ImageView toolsview_iv;
    
	public MyToolsView(Context context, AttributeSet attrs) {			
		super(context, attrs);
		// The layout must be inflated first, because initView looks up its children.
		LayoutInflater.from(context).inflate(R.layout.aO, this);
		initView();
	}
	
	private MyToolsView initView(){		
		toolsview_iv = (ImageView)this.findViewById(R.id.hb);
		toolsview_tv = (TextView)this.findViewById(R.id.hc);
		return this;
	}
	
	public MyToolsView setContent(Drawable d, String text){
		toolsview_iv.setImageDrawable(d);
		toolsview_tv.setText(text);
		return this;
	}
	
	/**
	 * Variant that takes resource ids, which are resolved through this view's Resources.
	 */
	public MyToolsView setContent(int drawableid, int msgid){
		toolsview_iv.setImageDrawable(this.getResources().getDrawable(drawableid));
		toolsview_tv.setText(this.getResources().getString(msgid));
		return this;
	}
	
	public MyToolsView setTextColor(int color){
		toolsview_tv.setTextColor(color);
		return this;
	}
}
