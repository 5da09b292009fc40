/*
 * Holds a center view, rings of views and one radius per ring plus one; autoLayout checks that
 * count, adds every ring view as a child, fixes a center point and derives the angle between views
 * on the first ring.
 */
package com.lorlenor.view.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenor.view.listener.CircleLayoutListener;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SuperCircleLayout extends ViewGroup implements CircleLayoutListener {

	private View mCenterView;
	private ArrayList<View>[] mViewLists;
	private int[] mRadius;
	private float xpoint = -1;
	private float ypoint;

	public SuperCircleLayout(Context context) {
		super(context);
		initWithContext(context, null);
	}

	public SuperCircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public SuperCircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);

	}

	private void initWithContext(Context context, AttributeSet attrs) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Each setter stores the reference and returns this for chaining; radii and lists must both be
	 * set before autoLayout reads them.
	 */
	@Override
	public CircleLayoutListener setCenterView(View view) {
		mCenterView = view;
		return this;
	}

	@Override
	public CircleLayoutListener setCircleViewList(ArrayList<View>[] list) {
		mViewLists = list;
		return this;
	}

	@Override
	public CircleLayoutListener setRadius(int[] r) {
		mRadius = r;

		return this;
	}

	@Override
	public CircleLayoutListener autoLayout() {
		// Two rings need three radii; any other count throws.
		if (mRadius.length - mViewLists.length != 1) {
			throw new RuntimeException("radius.size() should equal  viewlist.size() + 1,otherwise we cannot draw the circle");
		}

		for (int i = 0; i < mViewLists.length; i++) {
			ArrayList<View> viewlist = mViewLists[i];
			for (int j = 0; j < viewlist.size(); j++) {
				// addView throws for a view that already has a parent, so a second autoLayout with
				// the same lists fails here.
				this.addView(viewlist.get(j));

			}
		}

		// -1 marks an unset center, fixed once from the current size; before layout both sizes are
		// 0, leaving it at 0,0.
		if (xpoint == -1) {
			int width = this.getWidth();
			int height = this.getHeight();

			xpoint = (float) width / 2;
			ypoint = (float) height / 2;
		}

		// Degrees between neighbours on the first ring, e.g. 6 views give 60.0.
		double radians = 360.0 / mViewLists[0].size(); // 夹角值

		return this;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

}
