/*
 * Draws a horizontal keyboard preview with a movable window that spans a fixed number of keys,
 * shaded fill on either side and a white frame marking the current key range. Touches, the move
 * animator and the short snap animator all end in moveIndicator, which keeps three adjacent
 * rectangles in step and posts the nearest key index on the EventBus after each change. setSpan
 * must come before setKeyPositions, since the range and the window width are computed from span.
 * The rectangles exist only after the first layout, so setKeyPositions, selectKey and touch
 * handling depend on layout having run.
 */
package com.evtania.pianotools.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evtania.pianotools.R;

import lib.tan8.util.TanDebug;

import org.simple.eventbus.EventBus;

public class ShadowPreviewer extends View implements ValueAnimator.AnimatorUpdateListener {
	static final String TAG = ShadowPreviewer.class.getSimpleName();
	private Paint paint;
	/**
	 * startRect is the shaded area left of the window, currentRect the window itself and endRect
	 * the shaded area to its right; moveIndicator keeps their shared edges equal.
	 */
	private Rect startRect, currentRect, endRect;
	private int indicatorColor, fillColor;
	/**
	 * touchX is the latest pointer x; downX is kept from ACTION_DOWN so small moves can be
	 * ignored.
	 */
	float touchX, downX;
	/**
	 * Display width in pixels, used as the right bound for the window and as the base for
	 * animation duration, rather than the view's own width.
	 */
	private int screenWidth;
	/**
	 * x offsets of keys by index; keyPositions[1] also serves as the key spacing when an x is
	 * turned back into a key index.
	 */
	private int[] keyPositions;
	private Rect rangeRect;// 当前组键盘的显示范围
	/**
	 * Window width in pixels, the distance from keyPositions[k] to keyPositions[k + span].
	 */
	private int keyWidth;
	/**
	 * Set by selectKey; lifting the finger inside the range restores the window width from this
	 * key.
	 */
	private int selectedKey;
	private ScrollView scrollView;
	private int span;
	private Context context;
	/**
	 * Both animators drive onAnimationUpdate, which passes the animated left edge to
	 * moveIndicator.
	 */
	private ValueAnimator moveAnimator, scrollAnimator;
	private OnScrollChangeListener scrollChangeListener;

	public ShadowPreviewer(Context context) {
		super(context);
		init(context, null);
	}

	public ShadowPreviewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ShadowPreviewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = Math.abs(top - bottom);
		int width = Math.abs(left - right);
		if (startRect == null)
			startRect = new Rect(0, 0, 0, height);
		if (currentRect == null)
			currentRect = new Rect(0, 0, 0, height);
		if (endRect == null)
			endRect = new Rect(0, 0, width, height);
		if (rangeRect == null)
			rangeRect = new Rect(0, 1, 0, height - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Style is reset here because the previous draw left the paint in STROKE mode.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// 画当前阴影的左边布局
		canvas.drawRect(startRect, paint);
		// 画当前阴影的右边布局
		canvas.drawRect(endRect, paint);
		// 画当前阴影
		paint.setColor(indicatorColor);
		// With the default transparent indicator color, the window shows only as the gap between
		// the two shaded areas.
		canvas.drawRect(currentRect, paint);

		// 画显示范围边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setColor(Color.WHITE);
		// Drawn last so the frame lies over the fill and the window.
		canvas.drawRect(rangeRect, paint);
	}

	private void init(Context context, AttributeSet attributeSet) {
		this.context = context;
		screenWidth = this.context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		if (attributeSet != null) {
			// Attribute colors fall back to color g for the fill and transparent for the
			// indicator, the same values used when no attributes are given.
			TypedArray typedArray = getContext().obtainStyledAttributes(
					attributeSet, R.styleable.at);
			fillColor = typedArray.getColor(R.styleable.at_fillColor, getResources()
					.getColor(R.color.g));
			indicatorColor = typedArray.getColor(R.styleable.at_indicatorColor, getResources()
					.getColor(android.R.color.transparent));
			typedArray.recycle();
		} else {
			fillColor = getResources().getColor(R.color.g);
			indicatorColor = getResources()
					.getColor(android.R.color.transparent);
		}

		initAnimators();
	}


	private boolean isInRange(float x) {
		// Strict comparisons, so a touch exactly on a frame edge counts as outside.
		return x > rangeRect.left && x < rangeRect.right;
	}

	private void initAnimators() {
		moveAnimator = new ValueAnimator();
		moveAnimator.addUpdateListener(this);

		scrollAnimator = new ValueAnimator();
		scrollAnimator.addUpdateListener(this);
		// The move animator gets its duration per call in animateTo; the snap animator always runs
		// 100 ms.
		scrollAnimator.setDuration(100);

		moveAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The snap animator has no end listener, so the snap started here does not trigger
				// another snap.
				snapToKey();
				notifyScrollChanged();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

	}

	private void notifyScrollChanged() {
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Requested on every event so the parent ScrollView does not take over a horizontal drag.
		disallowInterceptTouch();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			downX = touchX;
			// 在范围外面tap
			if (touchX < currentRect.left || touchX > currentRect.right) {
				if (isInRange(touchX)) {
					// A tap inside the range resets the width to span keys from key 23 and moves
					// the window's left edge onto the range's left edge.
					updateKeyWidth(23);
					animateTo(rangeRect.left + currentRect.width() / 2);
				} else
					animateTo((int) touchX);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			// 如果横向移动距离很短，不用处理
			if (Math.abs(touchX - downX) < 3) {
				return true;
			}
			// Drags are ignored while a move animation runs, so finger and animator don't both set
			// the rectangles.
			if (isAnimating())
				return true;
			moveIndicator((int) touchX - keyWidth / 2);
			break;
		case MotionEvent.ACTION_UP:
			if (isAnimating())
				return true;
			touchX = event.getX();
			// Lifting inside the range returns the window to the range at the selected key's width
			// instead of snapping.
			if (isInRange(touchX)) {
				updateKeyWidth(selectedKey);
				animateTo(rangeRect.left + currentRect.width() / 2);
				return true;
			}
			snapToKey();
			notifyScrollChanged();
		}
		// Every event is consumed, including actions that fall through the switch.
		return true;
	}

	private boolean isAnimating() {
		return moveAnimator.isRunning();
	}

	public void animateTo(int destination) {
		// A new target is dropped while a move is running, not queued.
		if (moveAnimator.isRunning())
			return;
		int distance = currentRect.left + keyWidth / 2 - destination;
		// Longer moves get shorter durations. Example: screen width 1080 and distance 200 give 440
		// ms; a distance of 1080 or more gives 0 or less, replaced by 20 ms.
		int duration = (screenWidth - Math.abs(distance)) / 2;
		moveAnimator.setDuration(duration > 0 ? duration : 20);
		// The animator moves the left edge, so half the width is subtracted from the centre
		// target.
		moveAnimator.setIntValues(currentRect.left, destination - keyWidth / 2);
		moveAnimator.start();
	}

	private void snapToKey() {
		// Nothing to snap without key data, or when the window already sits at the range's left
		// edge.
		if (isEmptyArray(keyPositions) || currentRect.left == rangeRect.left)
			return;
		int step = keyPositions[1];
		int prefix = currentRect.left / step;
		// Example: step 40, left 130. prefix is 3, and the offset 10 within the step is below
		// half the step, so the key is 3.
		boolean roundDown = currentRect.left % step < step / 2;
		int key = roundDown ? prefix : prefix + 1;
		updateKeyWidth(key);
		// The 100 ms snap moves the left edge onto the chosen key's position.
		scrollAnimator.setIntValues(currentRect.left, keyPositions[key]);
		scrollAnimator.start();
	}

	private void moveIndicator(int point) {
		// Rejects negative positions and any that put the right edge at or past the screen width.
		// Example: screen 1080 and width 200 accept up to 879.
		if (point < 0 || screenWidth - point <= keyWidth)
			return;
		startRect.right = point;
		currentRect.left = startRect.right;
		currentRect.right = startRect.right + keyWidth;
		endRect.left = currentRect.right;
		invalidate();
		// Runs on every drag event and animation frame, so the key index is posted often and may
		// repeat.
		notifyIndicatorChange();
	}

	public void notifyIndicatorChange() {
		if (isEmptyArray(keyPositions))
			return;
		int step = keyPositions[1];
		int prefix = currentRect.left / step;
		boolean roundDown = currentRect.left % step < step / 2;
		int key = roundDown ? prefix : prefix + 1;
		// Same rounding as snapToKey, so the posted key is the one a snap would pick.
		EventBus.getDefault().post(key, "PIANO_INDICATOR_CHANGE");

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// 更新currentRect的值，重绘
		int linearOffset = (Integer) animation.getAnimatedValue();
		moveIndicator(linearOffset);
	}

	/**
	 * 根据用户选中的键盘组，显示
	 *
	 * @param currentKey
	 */
	public void updateKeyWidth(int currentKey) {
		if (isEmptyArray(keyPositions))
			return;
		// Ignored when key + span is past the end of the array, leaving the width unchanged.
		if (keyPositions.length <= span + currentKey)
			return;
		int start = keyPositions[currentKey];
		int end = keyPositions[span + currentKey];
		keyWidth = Math.abs(end - start);
		// Re-places the window at its current left edge to apply the new width; if it no longer
		// fits, moveIndicator leaves the rectangles as they were while keyWidth already holds the
		// new value.
		moveIndicator(startRect.right);
	}

	public void setKeyPositions(int[] keyPositions) {
		try {
			this.keyPositions = keyPositions;
			// Failures such as an array shorter than 24 + span, or rangeRect not yet created, are
			// swallowed and printed only in debug builds.
			rangeRect.left = this.keyPositions[23] + 2;// 默认从第23个键开始
			rangeRect.right = this.keyPositions[23 + span] - 1;
			updateKeyWidth(0);
		} catch (Exception e) {
			if (TanDebug.mIsDebug)
				e.printStackTrace();
		}
	}

	private void disallowInterceptTouch() {
		if (scrollView != null)
			scrollView.requestDisallowInterceptTouchEvent(true);
	}

	public void selectKey(int key) {
		try {
			selectedKey = key;
			// Same framing as setKeyPositions but from the given key; any exception, such as an
			// out-of-range key, is dropped silently.
			rangeRect.left = keyPositions[key] + 2;
			rangeRect.right = keyPositions[span + key] - 1;
			updateKeyWidth(key);
			animateTo(rangeRect.left + keyWidth / 2);
		} catch (Exception e) {
		}

	}

	public void postCenterIndicator() {
		// After 300 ms the window's left edge is animated onto the range's left edge.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				animateTo(rangeRect.left + keyWidth / 2);

			}
		}, 300);
	}

	/**
	 * 给键盘阴影滑动部分，设置ScrollView滑动父控件
	 *
	 * @param scrollView
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * 设置屏幕能显示多少个键盘数
	 *
	 * @param span
	 */
	public void setSpan(int span) {
		this.span = span;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	private boolean isEmptyArray(int[] array) {
		return array == null ? true : array.length == 0;
	}

	public int getCurrentKey() {
		// Floors the left edge by the spacing and adds one, unlike the rounding in
		// notifyIndicatorChange. Example: left 130 and spacing 40 give 4.
		return currentRect.left/keyPositions[1]+1;
	}

	/**
	 * Called when a move animation ends and when a drag ends outside the range, in both cases
	 * after snapping.
	 */
	public interface OnScrollChangeListener {
		public void onScrollChanged();
	}

}
