/*
 * Scrollable view that renders a ClassElement as a vertical column. The column starts with a title
 * line and adds one row per element: text for types 1 and 2, a 50dp square image for type 3 and a
 * blank line for type 0; other types add nothing. Each setClassElement call clears the column and
 * rebuilds it.
 */
package com.lorlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlenor.entity.ClassElement;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;

public class ClassView extends ScrollView{
	private ClassElement mClassElement;
	private LinearLayout linearLayout;
	public ClassView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public ClassView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClassView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * This LinearLayout is the ScrollView's only direct child and every row goes into it, so it
	 * wraps its height and can scroll.
	 */
	private void init(Context context) {
		linearLayout = new LinearLayout(context);
		addView(linearLayout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * ce must be non-null, because initView reads its title and elements right away.
	 */
	public void setClassElement(ClassElement ce){
		mClassElement = ce;
		initView();
	}
	private void initView(){
		// Clearing first keeps a repeated call from stacking the old rows under the new ones.
		linearLayout.removeAllViews();
		TextView tv1 = new TextView(getContext());
		tv1.setText(mClassElement.title);
		linearLayout.addView(tv1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ArrayList<ClassElement.TanElement>elements = mClassElement.elements;
		for(int i=0;i<elements.size();i++){
			ClassElement.TanElement te = elements.get(i);
			// 1、2：文字；3：图片；0：空行
			if(te.type == 1||te.type == 2){
				TextView tv = new TextView(getContext());
				tv.setText(te.content);
				linearLayout.addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(te.type == 3){
				final ImageView iv = new ImageView(getContext());
				// The image view is added at a fixed 50dp square before UILUtil loads te.content
				// into it.
				linearLayout.addView(iv,new LinearLayout.LayoutParams(ScreenTools.dip2px(50), ScreenTools.dip2px(50)));
				UILUtil.setImage(iv, te.content);
			}else if(te.type == 0){
				TextView tv = new TextView(getContext());
				tv.setText("   ");
				linearLayout.addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
}
