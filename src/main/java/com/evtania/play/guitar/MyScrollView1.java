package com.evtania.play.guitar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Pans and zooms the score pages (a MyScrollViewContentView1 as wide as this view). Positions are
 * kept in content units: currentX/currentY is the content point at the top-left corner of the
 * visible area, and a content unit shows as scale pixels. One finger drags or flings, two fingers
 * zoom between 1x (page width = view width) and 3x, and a tap is handed to the content view.
 */
public class MyScrollView1 extends ViewGroup {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final MyScrollViewContentView1 innerView;
	private final OverScroller scroller;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private float scale = 1f;
	private float currentX;
	private float currentY;
	private boolean touching;
	/** Set once the user has moved the score by hand; cleared through setManualScroll(false). */
	private boolean manualScroll;

	public MyScrollView1(Context context, MyScrollViewContentView1 content) {
		super(context);
		this.innerView = content;
		addView(content);
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				manualScroll = true;
				moveTo(currentX + distanceX / scale, currentY + distanceY / scale);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				manualScroll = true;
				scroller.fling((int) getScaledScrollX(), (int) getScaledScrollY(), (int) -velocityX,
						(int) -velocityY, 0, (int) (getMaxScrollX() * scale), 0,
						(int) (getMaxScrollY() * scale));
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				innerView.onTap(e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						manualScroll = true;
						float newScale = Math.max(MIN_SCALE,
								Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						// keep the content point under the fingers in place
						float focusX = currentX + detector.getFocusX() / scale;
						float focusY = currentY + detector.getFocusY() / scale;
						scale = newScale;
						moveTo(focusX - detector.getFocusX() / scale, focusY - detector.getFocusY() / scale);
						return true;
					}
				});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		innerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = innerView.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		innerView.layout(0, 0, innerView.getMeasuredWidth(), innerView.getMeasuredHeight());
		moveTo(currentX, currentY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrX() / scale, scroller.getCurrY() / scale);
			postInvalidateOnAnimation();
		}
	}

	/**
	 * Shows the content from (x, y), in content units, at once; positions past the content's
	 * edges are clamped.
	 */
	public void moveTo(float x, float y) {
		currentX = Math.max(0f, Math.min(x, getMaxScrollX()));
		currentY = Math.max(0f, Math.min(y, getMaxScrollY()));
		innerView.setPivotX(0f);
		innerView.setPivotY(0f);
		innerView.setScaleX(scale);
		innerView.setScaleY(scale);
		innerView.setTranslationX(-currentX * scale);
		innerView.setTranslationY(-currentY * scale);
		invalidate();
	}

	/**
	 * Like moveTo, and also stops a running fling.
	 */
	public void scrollToPosition(int x, int y) {
		scroller.forceFinished(true);
		moveTo(x, y);
	}

	public View getInnerView() {
		return innerView;
	}

	public float getScale() {
		return scale;
	}

	public float getCurrentX() {
		return currentX;
	}

	public float getCurrentY() {
		return currentY;
	}

	/** Scroll position in pixels: currentX * scale. */
	public float getScaledScrollX() {
		return currentX * scale;
	}

	public float getScaledScrollY() {
		return currentY * scale;
	}

	/** Horizontal offset of the visible area in pixels, the same as getScaledScrollX. */
	public float getOffsetX() {
		return getScaledScrollX();
	}

	public float getOffsetY() {
		return getScaledScrollY();
	}

	/** Height of the visible area in pixels. */
	public float getViewHeight() {
		return getHeight();
	}

	/** Largest currentY, in content units. */
	public float getMaxScrollY() {
		return Math.max(0f, innerView.getHeight() - getHeight() / scale);
	}

	private float getMaxScrollX() {
		return Math.max(0f, innerView.getWidth() - getWidth() / scale);
	}

	/**
	 * True while a finger is on the score, a fling runs, or the user has moved the score by hand
	 * since the last setManualScroll(false); playback does not scroll the score then.
	 */
	public boolean isTouching() {
		return touching || manualScroll || !scroller.isFinished();
	}

	public void setManualScroll(boolean manualScroll) {
		this.manualScroll = manualScroll;
	}
}
