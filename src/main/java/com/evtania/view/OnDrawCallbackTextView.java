/*
 * A TextView that passes its current line count to an optional callback after every draw, so
 * callers can react to how many lines the text wrapped into.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 每次绘制后回调当前行数
 */
@SuppressLint("NewApi")
public class OnDrawCallbackTextView extends TextView {
	private OnDrawCallback mOnDrawCallback;

	public OnDrawCallbackTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OnDrawCallbackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnDrawCallbackTextView(Context context) {
		super(context);
	}

	public void setmOnDrawCallback(OnDrawCallback mOnDrawCallback) {
		this.mOnDrawCallback = mOnDrawCallback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs after super.onDraw, so the text has been laid out and getLineCount matches what was
		// drawn; with no callback set, nothing extra happens.
		super.onDraw(canvas);
		if(mOnDrawCallback != null) {
			mOnDrawCallback.onDrawCallback(this.getLineCount());
		}
	}

	public interface OnDrawCallback{
		public void onDrawCallback(int nLines);
	}
}
