/*
 * Pans and zooms one MyScrollViewContentView by rewriting its x, y and scale, where x and y are
 * the content coordinates at the viewport's top-left. Touches go through MTouch, whose callbacks
 * move the content directly and build up velocity. A 20 ms Timer posts frame messages to a Handler
 * whose onFrame applies inertia and springs the content back inside the viewport. Each change ends
 * with pages.onFrame() to reposition the content.
 */
package com.lorlenor.view.sheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorlenor.constant.KaraConstant;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("Assert")
public class MyScrollView extends ViewGroup implements MTouchDelegate {
	// 动态参数定义
	private static final float DECAY = 0.95f; // 每帧拖动衰减
	private static final float BOUNCING_SPRINGESS = 0.25f; // 边界反弹力

	private static final float MOUSE_DOWN_DECAY = 0.35f; // 手指按下时每帧衰减

	private static final float SPEED_SPRINGNESS = 0.75f; // 拖动速度化为惯性力的系数

	private static final float EDGE_RESISTANCE = 0.4f; // 放宽后允许拖动超过边界的阻力系数

	// 运动参数
	public float velocityX = 0; // 当前惯性x运动
	public float velocityY = 0; // 当前惯性y运动
	private float lastTouchX; // 手指拖动时上次的位置x
	private float lastTouchY; // 手指拖动时上次的位置y
	private float touchX; // 手指拖动时开始看到的曲谱位置x
	private float touchY; // 手指拖动时开始看到的曲谱位置y
	public boolean isMoviing = false;

	// ///////////////////////////////////////////////////////////////////////////////////////

	public int MSG_TYPE_ONFRAME = 1234;

	public MTouch mtouch;
	private MyScrollViewContentView pages;
	public float scrollW = 20, scrollH = 20; // 中间区域宽高
	public boolean mIsScrooEnabled = true;

	// ///////////////////////////////////////////////////////////////////////////////////////

	public MyScrollView(Context context, MyScrollViewContentView wrap) {
		super(context);
		pages = wrap;
		pages.myScrollView = this;
		addView(pages);
		mtouch = new MTouch();
		mtouch.delegate = this;
		this.setBackgroundColor(0xff666666);

		mTimer = new Timer();
		// The timer thread only posts a message, and onFrame runs on the thread that created the
		// handler. Frames start after 20 ms, repeat every 20 ms, and are skipped while
		// getInverseZoom() returns 0.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (KaraConstant.getInverseZoom()!=0 && mIsScrooEnabled) {

					Message msg = Message.obtain();
					msg.arg1 = MSG_TYPE_ONFRAME;
					handler.sendMessage(msg);
				}
			}
		}, 20, 20);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	// 时间触发器，每20毫秒触发一次
	private Timer mTimer = null;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 解析
			if (msg.arg1 == MSG_TYPE_ONFRAME && mIsScrooEnabled) {
				onFrame();
			}
		}
	};

	private void onFrame() {
		float bounceX = 0;
		float bounceY = 0;

		if (!mIsScrooEnabled) {
			return;
		}

		// While a finger is down, inertia drains fast and the position is left to the drag
		// callbacks.
		if (mtouch.isTouch) {
			velocityX *= MOUSE_DOWN_DECAY;
			velocityY *= MOUSE_DOWN_DECAY;
			return;
		}
		velocityX *= DECAY;
		velocityY *= DECAY;

		float bx = Float.NaN;
		// Target x is centred when the scaled content is narrower than the viewport, 0 past the
		// left edge, or the right limit past the right edge. For example, width 1000, scale 0.5
		// and scrollW 800 give bx = -(800-500)/2/0.5 = -300, which puts the content 150 px from
		// the left.
		if (pages.width * pages.scale <= scrollW)// 放大后小于最小，放在中间
			bx = -(scrollW - pages.width * pages.scale) / 2 / pages.scale;
		else if (pages.x < 0) // 左边
			bx = 0;
		else if ((pages.width - pages.x) * pages.scale < scrollW)// 右边
			bx = pages.width - scrollW / pages.scale;
		if (!Float.isNaN(bx)) {
			// Out of bounds, inertia is dropped and x closes a quarter of the gap to the target
			// each frame.
			bounceX = (pages.x - bx) * BOUNCING_SPRINGESS;
			velocityX = 0;
		}
		float by = Float.NaN;
		if (pages.height * pages.scale <= scrollH) // 放大后小于最小，放在中间
			by = -(scrollH - pages.height * pages.scale) / 2 / pages.scale;
		else if (pages.y < 0) // 顶边
			by = 0;
		else if ((pages.height - pages.y) * pages.scale < scrollH)// 底边
			by = pages.height - scrollH / pages.scale;
		if (!Float.isNaN(by)) {
			bounceY = (pages.y - by) * BOUNCING_SPRINGESS;
			velocityY = 0;
		}

		// Velocity is in screen pixels, so it is divided by scale. Once the combined step is 0.5
		// or less, nothing moves and isMoviing turns false.
		double v = Math.sqrt((velocityX + bounceX) * (velocityX + bounceX)
				+ (velocityY + bounceY) * (velocityY + bounceY));
		if (v > 0.5) {
			isMoviing = true;
			pages.x -= bounceX + velocityX / pages.scale;
			pages.y -= bounceY + velocityY / pages.scale;
			pages.onFrame();

		} else {
			isMoviing = false;
		}
	}

	@Override
	public void onMTouchReadyDrag() {
		velocityX = 0;
		velocityY = 0;
		lastTouchX = mtouch.start_x0;
		lastTouchY = mtouch.start_y0;
		touchX = pages.x;
		touchY = pages.y;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onMTouchDrag() {
		if (pages.width * pages.scale > scrollW) {
			pages.x = touchX - (mtouch.end_x0 - mtouch.start_x0) / pages.scale;

			// Past an edge, the overshoot is scaled by 0.4 and no velocity builds. For example, at
			// scale 1 from x 0, a 100 px drag to the right gives -100, reduced to -40.
			if (pages.x < 0) {
				pages.x *= EDGE_RESISTANCE;
			} else if (pages.x > pages.width - scrollW / pages.scale) {
				pages.x = (pages.width - scrollW / pages.scale) + (pages.x
						- (pages.width - scrollW / pages.scale))
						* EDGE_RESISTANCE;
			} else {
				// Adds 0.75 of each move step, and onFrame subtracts velocity from x, so the
				// content keeps travelling with the finger after release.
				velocityX += (mtouch.end_x0 - lastTouchX) * SPEED_SPRINGNESS;
				lastTouchX = mtouch.end_x0;
			}

		}
		if (pages.height * pages.scale > scrollH) {
			pages.y = touchY - (mtouch.end_y0 - mtouch.start_y0) / pages.scale;

			if (pages.y < 0) {
				pages.y *= EDGE_RESISTANCE;
			} else if (pages.y > pages.height - scrollH / pages.scale) {
				pages.y = (pages.height - scrollH / pages.scale)
						+ (pages.y - (pages.height - scrollH / pages.scale))
						* EDGE_RESISTANCE;
			} else {
				velocityY += (mtouch.end_y0 - lastTouchY) * SPEED_SPRINGNESS;
				lastTouchY = mtouch.end_y0;
			}
		} else {
			// Content shorter than the viewport still drags vertically at 40% of the finger's
			// travel, and onFrame springs it back to centre.
			pages.y = touchY - (mtouch.end_y0 - mtouch.start_y0)
					/ pages.scale * EDGE_RESISTANCE;
		}
		pages.onFrame();
	}

	float touchScale, touchLength; // 初始参数
	float touchPx, touchPy;

	float startMidPointX, startMidPointY;
	float nowMidPointX, nowMidPointY;

	@Override
	public void onMTouchReadyScale() {
		touchLength = (float) Math.sqrt((mtouch.start_x1 - mtouch.start_x0)
				* (mtouch.start_x1 - mtouch.start_x0)
				+ (mtouch.start_y1 - mtouch.start_y0)
				* (mtouch.start_y1 - mtouch.start_y0));
		// Spans under 100 px count as 100, which keeps the scale ratio from jumping on tiny spans.
		if (touchLength < 100)
			touchLength = 100;
		touchScale = pages.scale;
		startMidPointX = (mtouch.start_x0 + mtouch.start_x1) / 2;
		startMidPointY = (mtouch.start_y0 + mtouch.start_y1) / 2;
		// Content point under the fingers' midpoint, clamped to the content bounds, which stays
		// anchored for the whole pinch.
		touchPx = pages.x + startMidPointX / touchScale;
		touchPy = pages.y + startMidPointY / touchScale;

		if (touchPx < 0) {
			touchPx = 0;
		} else if (touchPx > pages.width) {
			touchPx = pages.width;
		}

		if (touchPy < 0) {
			touchPy = 0;
		} else if (touchPy > pages.height) {
			touchPy = pages.height;
		}

	}

	@Override
	public void onMTouchScale() {
		float length = (float) Math.sqrt((mtouch.end_x1 - mtouch.end_x0)
				* (mtouch.end_x1 - mtouch.end_x0)
				+ (mtouch.end_y1 - mtouch.end_y0)
				* (mtouch.end_y1 - mtouch.end_y0));
		if (length < 100)
			length = 100;

		// Scale follows the distance ratio, so a 200 px start span at scale 1 that widens to 300
		// px gives 1.5.
		pages.scale = length / touchLength * touchScale;

		// The floor is the fit-to-width scale, capped at 1 and at the starting scale so a pinch
		// never jumps upward. The ceiling is 4.
		float mminScale = scrollW / pages.width;
		if (mminScale > 1) {
			mminScale = 1;
		}
		if (mminScale > touchScale) {
			mminScale = touchScale;
		}
		if (pages.scale < mminScale) {
			pages.scale = mminScale;
		} else if (pages.scale > 4f) {
			pages.scale = 4f;
		}

		nowMidPointX = (mtouch.end_x0 + mtouch.end_x1) / 2;
		nowMidPointY = (mtouch.end_y0 + mtouch.end_y1) / 2;
		// Midpoint movement is damped to 40%, and x and y then keep the anchored point under that
		// damped midpoint.
		nowMidPointX = startMidPointX + (nowMidPointX - startMidPointX)
				* EDGE_RESISTANCE;
		nowMidPointY = startMidPointY + (nowMidPointY - startMidPointY)
				* EDGE_RESISTANCE;

		pages.x = touchPx - nowMidPointX / pages.scale;
		pages.y = touchPy - nowMidPointY / pages.scale;
		pages.onFrame();

	}

	@Override
	public void onMTouchCancel(boolean isTap) {
		if (isTap) {
			pages.onClick();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so this view keeps receiving the rest of each gesture.
		super.onTouchEvent(event);
		mtouch.touch(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The viewport size is refreshed on every layout, but the content is told only when the
		// bounds changed.
		scrollW = r - l;
		scrollH = b - t;
		if (changed) {
			pages.onMyScrollViewLayout();
		}
	}

	/**
	 * Stops the timer, disables frames, drops queued messages and detaches the content.
	 */
	public void release() {

		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer=null;
		}

		mIsScrooEnabled = false;
		handler.removeCallbacksAndMessages(null);
		this.removeAllViews();
	}

}
