/*
 * Pans and pinch-zooms one content view, cv. Its x and y are the content coordinate at the
 * viewport's top-left, and its scale maps content units to pixels. MTouch feeds finger positions
 * into the delegate methods, which move cv directly and build up velocity. A timer then drives
 * onFrame on the UI thread to coast, decay and spring cv back inside the viewport, and
 * scrollW/scrollH come from onLayout.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorlenor.constant.KaraConstant;

import java.util.Timer;
import java.util.TimerTask;

public class MyScrollView extends ViewGroup implements MTouchDelegate {

	public MTouch mtouch;

	private Timer mTimer = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			if (message.arg1 == 1234)
				onFrame();
		}
	};
	/**
	 * Viewport size in pixels, replaced by the real bounds on each layout.
	 */
	public float scrollW = 20;
	public float scrollH = 20;

	private MyScrollViewContentView cv;

	public MyScrollView(Context context, MyScrollViewContentView _cv) {
		super(context);
		cv = _cv;
		cv.myScrollView = this;
		addView(cv);
		mtouch = new MTouch();
		mtouch.delegate = this;
		setBackgroundColor(0xff666666);
		// Fires about every 20 ms, but only posts while KaraConstant.getInverseZoom() is non-zero. Going
		// through handler runs onFrame on the UI thread; arg1 1234 tags these messages.
		startFrameTimer();
	}

	/**
	 * Velocities are in screen pixels per frame; onFrame divides them by scale before moving cv.
	 */
	public float velocityX = 0, velocityY = 0;
	private static final float DECAY = 0.95f;
	private static final float SPEED_SPRINGNESS = 0.75f;
	private static final float OVERSCROLL_RESISTANCE = 0.4f;
	private static final float MOUSE_DOWN_DECAY = 0.35f;
	private static final float BOUNCING_SPRINGESS = 0.25f;
	public boolean isMoviing = false;

	/**
	 * While a finger is down, velocity only decays fast, at 0.35 per frame; the finger itself
	 * moves cv.
	 */
	final void onFrame() {
		if (mtouch.isTouch) {
			velocityX *= MOUSE_DOWN_DECAY;
			velocityY *= MOUSE_DOWN_DECAY;
		} else {
			velocityX *= DECAY;
			velocityY *= DECAY;
			float itemsX = 0, itemsY = 0;
			float cX = Float.NaN, cY = Float.NaN;
			// Content narrower than the viewport gets a negative target that centres it: width 400
			// at scale 1 in a 1000 px view gives cX = -300. Wider content gets a target only when
			// an edge has moved past the viewport.
			if (cv.width * cv.scale <= scrollW) {
				cX = -(scrollW - cv.width * cv.scale) / 2 / cv.scale;
			} else {
				if (cv.x < 0)
					cX = 0;
				else if ((cv.width - cv.x) * cv.scale < scrollW)
					cX = cv.width - scrollW / cv.scale;
			}
			if (!Float.isNaN(cX)) {
				float targetOffset = cv.x - cX;
				// Each frame closes a quarter of the gap and drops momentum on that axis: cv.x =
				// -40 gives itemsX = -10, which moves cv.x to -30.
				itemsX = targetOffset * BOUNCING_SPRINGESS;
				velocityX = 0;
			}
			if (cv.height * cv.scale <= scrollH) {
				cY = -(scrollH - cv.height * cv.scale) / 2 / cv.scale;
			} else {
				if (cv.y < 0)
					cY = 0;
				else if ((cv.height - cv.y) * cv.scale < scrollH)
					cY = cv.height - scrollH / cv.scale;
			}
			if (!Float.isNaN(cY)) {
				float targetOffset = cv.y - cY;
				itemsY = targetOffset * BOUNCING_SPRINGESS;
				velocityY = 0;
			}
			// Below a combined step of 0.5, the view stops, clears isMoviing and skips cv.onFrame.
			if (Math.sqrt((velocityX + itemsX) * (velocityX + itemsX)
					+ (velocityY + itemsY) * (velocityY + itemsY)) > 0.5) {
				isMoviing = true;
				cv.x -= itemsX + velocityX / cv.scale;
				cv.y -= itemsY + velocityY / cv.scale;
				cv.onFrame();
			} else {
				isMoviing = false;
			}
		}
	}

	private float touchX;
	private float touchY;
	private float lastTouchX;
	private float lastTouchY;

	@Override
	public void onMTouchReadyDrag() {
		velocityX = 0;
		velocityY = 0;
		lastTouchX = mtouch.start_x0;
		lastTouchY = mtouch.start_y0;
		touchX = cv.x;
		touchY = cv.y;
	}

	@Override
	public void onMTouchDrag() {
		if (cv.width * cv.scale > scrollW) {
			// Horizontal drag applies only when content is wider than the viewport. Past either
			// edge only 0.4 of the overshoot is kept, so a computed x of -100 becomes -40.
			cv.x = touchX - (mtouch.end_x0 - mtouch.start_x0) / cv.scale;
			if (cv.x < 0)
				cv.x *= OVERSCROLL_RESISTANCE;
			else if (cv.x > cv.width - scrollW / cv.scale) {
				float lx = cv.width - scrollW / cv.scale;
				cv.x = lx + (cv.x - lx) * OVERSCROLL_RESISTANCE;
			} else {
				// Velocity builds only while cv is inside its bounds, from 0.75 of each move step
				// since the last one.
				velocityX += (mtouch.end_x0 - lastTouchX) * SPEED_SPRINGNESS;
				lastTouchX = mtouch.end_x0;
			}
		}
		if (cv.height * cv.scale > scrollH) {
			cv.y = touchY - (mtouch.end_y0 - mtouch.start_y0) / cv.scale;

			if (cv.y < 0)
				cv.y *= OVERSCROLL_RESISTANCE;
			else if (cv.y > cv.height - scrollH / cv.scale) {
				float ly = cv.height - scrollH / cv.scale;
				cv.y = ly + (cv.y - ly) * OVERSCROLL_RESISTANCE;
			} else {
				velocityY += (mtouch.end_y0 - lastTouchY) * SPEED_SPRINGNESS;
				lastTouchY = mtouch.end_y0;
			}
		} else {
			// Content shorter than the viewport still drags vertically, but at 0.4 of the finger
			// offset, and onFrame springs it back.
			cv.y = touchY - (mtouch.end_y0 - mtouch.start_y0) / cv.scale
					* OVERSCROLL_RESISTANCE;
		}
		cv.onFrame();
	}

	float touchLength;
	float touchScale;
	float startMidPointX;
	float startMidPointY;
	float touchPx;
	float touchPy;
	float nowMidPointX;
	float nowMidPointY;

	@Override
	public void onMTouchReadyScale() {
		touchLength = (float) Math.sqrt((mtouch.start_x1 - mtouch.start_x0)
				* (mtouch.start_x1 - mtouch.start_x0)
				+ (mtouch.start_y1 - mtouch.start_y0)
				* (mtouch.start_y1 - mtouch.start_y0));
		// A 100 px floor on finger distance keeps fingers that start close together from giving
		// huge scale ratios.
		if (touchLength < 100)
			touchLength = 100;
		touchScale = cv.scale;
		startMidPointX = (mtouch.start_x0 + mtouch.start_x1) / 2;
		startMidPointY = (mtouch.start_y0 + mtouch.start_y1) / 2;
		// touchPx/touchPy are the content point under the starting midpoint, clamped to the
		// content bounds; this point stays pinned under the fingers while scaling.
		touchPx = cv.x + startMidPointX / touchScale;
		touchPy = cv.y + startMidPointY / touchScale;
		if (touchPx < 0)
			touchPx = 0;
		else if (touchPx > cv.width)
			touchPx = cv.width;
		if (touchPy < 0)
			touchPy = 0;
		else if (touchPy > cv.height)
			touchPy = cv.height;
	}

	@Override
	public void onMTouchScale() {
		float nowLength = (float) Math.sqrt((mtouch.end_x1 - mtouch.end_x0)
				* (mtouch.end_x1 - mtouch.end_x0)
				+ (mtouch.end_y1 - mtouch.end_y0)
				* (mtouch.end_y1 - mtouch.end_y0));
		if (nowLength < 100)
			nowLength = 100;
		// Example: fingers moving from 100 to 200 px apart at start scale 1 give scale 2. The
		// floor is the fit-width scale, capped at 1 and at the starting scale; the ceiling is 4.
		cv.scale = nowLength / touchLength * touchScale;
		float minScale = scrollW / cv.width;
		if (minScale > 1)
			minScale = 1;
		if (minScale > touchScale)
			minScale = touchScale;
		if (cv.scale < minScale)
			cv.scale = minScale;
		else if (cv.scale > 4)
			cv.scale = 4;
		nowMidPointX = (mtouch.end_x0 + mtouch.end_x1) / 2;
		nowMidPointY = (mtouch.end_y0 + mtouch.end_y1) / 2;
		// Midpoint movement is damped to 0.4, so a pinch pans the content only a little.
		nowMidPointX = startMidPointX + (nowMidPointX - startMidPointX)
				* OVERSCROLL_RESISTANCE;
		nowMidPointY = startMidPointY + (nowMidPointY - startMidPointY)
				* OVERSCROLL_RESISTANCE;
		// Keeps touchPx/touchPy under the damped midpoint at the new scale.
		cv.x = touchPx - nowMidPointX / cv.scale;
		cv.y = touchPy - nowMidPointY / cv.scale;
		cv.onFrame();
	}

	@Override
	public void onMTouchCancel(boolean tap) {
		// Only a short, nearly still, single-finger touch reaches onClick.
		if (tap) {
			cv.onClick();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the whole gesture coming here, so MTouch sees every move and up
		// event.
		super.onTouchEvent(event);
		mtouch.touch(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		scrollW = r - l;
		scrollH = b - t;
		// cv is notified only when the bounds actually changed.
		if (changed) {
			cv.onMyScrollViewLayout();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor already started a timer, so this only restarts one after a detach has
		// cleared it.
		if (mTimer == null) {
			startFrameTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Drops frame messages that are already queued, so onFrame does not run after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private void startFrameTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (KaraConstant.getInverseZoom() != 0) {
					Message message = Message.obtain();
					message.arg1 = 1234;
					handler.sendMessage(message);
				}
			}
		}, 20, 20);
	}

}
