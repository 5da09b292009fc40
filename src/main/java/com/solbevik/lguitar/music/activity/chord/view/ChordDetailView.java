/*
 * Measures its children as a RelativeLayout does, then sets its own width to one fifth of the
 * screen width whatever width the parent offered.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;

public class ChordDetailView extends RelativeLayout {

	public ChordDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(((int) (windowsHW.getScreenWidth() * 0.2)), heightMeasureSpec);
	}
}
