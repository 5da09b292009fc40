/*
 * One cell of the category grid: a LinearLayout that inflates its layout into itself and holds one
 * text view. setText measures and lays out the inflated content at the view's current size. It
 * then widens the text view to fit the new string exactly before setting it. Every constructor
 * goes through initWithContext, so the text view exists whichever constructor is used.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;

/**
 * 每个种类的显示实体
 */
public class CategoryDetailItemView extends LinearLayout {
	private View root;
	private TextView mCenterTv;
	private Context mContext;
	private String tag=CategoryDetailItemView.class.getSimpleName();

	public CategoryDetailItemView(Context context, AttributeSet attrs,
	                      int defStyle) {
		super(context, attrs,defStyle);
		initWithContext(context);
	}
	
	@SuppressLint("NewApi")
	public CategoryDetailItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs,defStyleAttr, defStyleRes);
		initWithContext(context);
	}
	
	public CategoryDetailItemView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initWithContext(context);
	}
	
	public CategoryDetailItemView(Context context) {
		super(context);
		initWithContext(context);
	}
	
	private void initWithContext(Context context) {
		this.mContext=context;
		// With attachToRoot true, the inflated views become children of this view, and the
		// returned root is this layout itself.
		root = LayoutInflater.from(mContext).inflate(R.layout.ak, this, true);
		mCenterTv= (TextView) root.findViewById(R.id.hi);
	}

	/**
	 * 设置文字
	 */
	public void setText(String text){
		// This uses the size the view already has, so it only makes sense after layout.
		// CategoryLayout calls layout on each cell before calling setText.
		int height = getHeight();
		int widthMeasureSpec=MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int heightMeasureSpec=MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		root.measure(heightMeasureSpec,widthMeasureSpec);
		root.layout(getLeft(),getTop(),getRight(),getBottom());

		//计算文字长度。
		TextPaint paint=mCenterTv.getPaint();
		// The width comes from mCenterTv's own paint plus its padding, and it is set before the
		// text.
		int measureText = (int) Math.ceil(paint.measureText(text));
		mCenterTv.setWidth(measureText + mCenterTv.getCompoundPaddingLeft()
				+ mCenterTv.getCompoundPaddingRight());
		mCenterTv.setText(text);


	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
