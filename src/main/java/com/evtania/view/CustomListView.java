/*
 * A ListView that always measures itself at the full height of its content and ignores drag
 * movement. It can therefore sit inside a scrolling parent and show every row without scrolling
 * itself.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {
	public CustomListView(Context pContext) {
		super(pContext);
	}

	public CustomListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}

	public CustomListView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	@Override
	protected void onMeasure(int pMeasureWidth, int pMeasureHeight) {
		//以最大高度测量，使列表完全展开
		int lExpandHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(pMeasureWidth, lExpandHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent pMotionEvent) {
		//拦截MOVE事件，列表自身不滚动
		if (pMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else
			return super.dispatchTouchEvent(pMotionEvent);
	}
}
