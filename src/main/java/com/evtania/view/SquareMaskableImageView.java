/*
 * Square version of its parent image view: by measuring with the width spec for both dimensions,
 * its height follows its width, and all drawing is left to the parent.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SquareMaskableImageView extends MaskableImageView {

	public SquareMaskableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareMaskableImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
