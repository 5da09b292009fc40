/*
 * Base content view for a scrolling container. Subclasses keep a viewport origin (x, y) in
 * unscaled content coordinates and a scale, and onFrame turns these into the view's layout
 * position.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.view.ViewGroup;

import com.f.c.a_2;

public class MyScrollViewContentView extends ViewGroup{

	public MyScrollView myScrollView;
	public float x = 0;//滚动范围的坐标系
	public float y = 0;
	public float scale = 0;//比例
	public int width = 0;//从x\y位置起绘制的宽/高
	public int height = 0;//从x\y位置起绘制的宽/高
	
	public MyScrollViewContentView(Context context) {
		super(context);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	

	/**设置缩放，并把这个View的四个角的坐标算出来
	 */
	public void onFrame(){
		a_2.b(this,0f);
		a_2.c(this,0f);
		a_2.g(this,scale);
		a_2.h(this,scale);
		
		// The origin is shifted by the scaled offset: with x=100 and scale 2, the left edge lands
		// at -200.
		int l = (int) (-x*scale);
		int t = (int) (-y*scale);
		int r = width+l;
		int d = height+t;
		layout(l,t,r,d);
	}
	
	public void onMyScrollViewLayout(){
		
	}

	public void onClick(){
		
	}
}
