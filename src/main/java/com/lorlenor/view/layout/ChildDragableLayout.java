/*
 * Lets the user drag a child of a LinearLayout sideways through ViewDragHelper and mirrors that
 * drag onto bound keyboard views. Touch events go to the helper, whose callback clamps the child
 * between the left padding and the right edge and, for in-range positions, scrolls each bound view
 * in proportion. When the drag goes idle, the reference keyboard turns the child's screen position
 * into a key index and pixel offset, which snap this layout and move each bound PianoKeyboard2.
 * bindReferenceKeyboard must run before the first draw after bindCascadeKeyboard, since that
 * deferred binding sizes the dragged block from the reference keyboard.
 */
package com.lorlenor.view.layout;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorlenor.keyboard.PianoKeyboard2;
import com.evtania.listener.GetRealViewSizeListener;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import java.util.ArrayList;

public class ChildDragableLayout extends LinearLayout {
	public static int DIRECTION_SAME = 0;
	public static int DIRECTION_REVERSE = 1;
	private String tag = ChildDragableLayout.class.getSimpleName();
	private View mDragglableBlock;
	private ViewDragHelper mDragHelper;
	private Scroller mScroller;
	private int mLayoutWidth;
	private int mLayoutHeight;
	private ViewTreeObserver.OnPreDrawListener listener;
	private Context mContext;

	private int origDistance = 0;
	private int CascDistance = 0;

	/**
	 * Parallel lists filled together in one pre-draw pass per cascade binding, so index i in each
	 * refers to the same bound view; the scroll loops take their bound from mDirection's size.
	 */
	public ArrayList<View> mBindedDraggableViews = new ArrayList<View>(5);
	public ArrayList<Integer> mBindedDraggableViewWidth = new ArrayList<Integer>(5);
	@Deprecated
	public ArrayList<Integer> mBindedDraggableViewHeight = new ArrayList<Integer>(5);

	public ArrayList<Integer> mDirection = new ArrayList<Integer>(5);

	public ArrayList<Float> mHorizontalMoveRate = new ArrayList<Float>(5);
	@Deprecated
	public ArrayList<Float> mVerticalMoveRate = new ArrayList<Float>(5);

	private PianoKeyboard2 mReferenceKeyboard;
	private PianoKeyboard2 mCascaseKeyboard;

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollingWithLeft(int Left) {
			for (int i = 0; i < mDirection.size(); i++) {
				View moveview = mBindedDraggableViews.get(i);
				// Maps the dragged child's left edge onto the bound view's content width,
				// multiplying before the integer division to keep precision, e.g. Left 100, bound
				// width 2000 and layout width 500 give scrollX 400.
				int moveScrollX = Left * mBindedDraggableViewWidth.get(i) / mLayoutWidth;

				moveview.scrollTo(moveScrollX, moveview.getScrollY());
			}

		}

		@Override
		public void onScrollingWithOffset(int offset) {
			for (int i = 0; i < mDirection.size(); i++) {
				View moveview = mBindedDraggableViews.get(i);
				float moveX = offset * mHorizontalMoveRate.get(i);

				int direction = mDirection.get(i).intValue();
				int scrollX = (int) (direction == DIRECTION_SAME ? -moveX : moveX);

				if (i == 0) {
					CascDistance = CascDistance + scrollX;
				}

				// 直接后面的数字是滚动移动的px值
				moveview.scrollBy(scrollX, 0);

			}
		}

		@Override
		public void onScrollEnd(View view) {
			view.getLocationOnScreen(mBlockPostion);
			int left = mBlockPostion[0];
			int top = mBlockPostion[1];
			DataUtil.logIntArray("滑块位置OnScreen", mBlockPostion);

			int[] index_offset = new int[2];
			// The reference keyboard fills slot 0 with a key index and slot 1 with a pixel offset;
			// the offset scrolls this layout's content and the index moves each bound keyboard.
			mReferenceKeyboard.getBlockoffsetAndIndex(left, top, index_offset);
			int index = index_offset[0];
			int offset = index_offset[1];
			DataUtil.logIntArray("返回的值Index:Offset", index_offset);

			ChildDragableLayout.this.scrollBy(offset, 0);
			for (int i = 0; i < mDirection.size(); i++) {
				View moveview = mBindedDraggableViews.get(i);

				if (moveview instanceof PianoKeyboard2) {
					PianoKeyboard2 piano = (PianoKeyboard2) moveview;
					piano.moveTo(index);
				}
			}

		}

		@Override
		public void onScrollBegin() {
		}
	};
	/**
	 * Scratch buffer for getLocationOnScreen, kept as a field so each drag end reuses it; slot 0
	 * is x and slot 1 is y.
	 */
	private int[] mBlockPostion = new int[2];

	public ChildDragableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ChildDragableLayout(Context context) {
		super(context);
		init(context, null);
	}

	public ChildDragableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
		mScroller = new Scroller(context, new LinearInterpolator());

	}

	/**
	 * Starts a Scroller run and invalidates so the next draw calls computeScroll, which applies
	 * each step; the third and fourth arguments are distances, not end positions.
	 */
	public void smoothScrollTo(int start_x, int start_y, int dx, int dy, int duration) {
		mScroller.startScroll(start_x, start_y, dx, dy, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// True while the run is unfinished; postInvalidate asks for another frame so the animation
		// keeps stepping until it ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// Resetting on DOWN and CANCEL makes each new gesture start from a fresh helper state.
			mDragHelper.cancel();
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		// Always consumes the event so the helper keeps receiving the rest of the gesture.
		return true;
	}

	public ChildDragableLayout bindReferenceKeyboard(PianoKeyboard2 referenceKeyboard) {
		mReferenceKeyboard = referenceKeyboard;
		return this;
	}

	public ChildDragableLayout bindCascadeKeyboard(final PianoKeyboard2 keyboard, final int direction) {
		mCascaseKeyboard = keyboard;

		// Only DIRECTION_SAME (0) and DIRECTION_REVERSE (1) pass; any other value records the
		// keyboard but adds no binding.
		if (direction > 1 || direction < 0) {
			return this;
		}

		// Sizes are only known after layout, so the binding waits for the next pre-draw pass and
		// the listener then removes itself, running once per call.
		listener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// A later call may have bound another keyboard meanwhile; this binding is for its own.
				mCascaseKeyboard = keyboard;
				mBindedDraggableViews.add(mCascaseKeyboard);
				mDirection.add(direction);

				int width = mCascaseKeyboard.getWidth();
				int height = mCascaseKeyboard.getHeight();
				if (mCascaseKeyboard instanceof GetRealViewSizeListener) {
					width = mCascaseKeyboard.getRealWidth();
					height = mCascaseKeyboard.getRealHieght();
				}
				mBindedDraggableViewWidth.add(width);
				mBindedDraggableViewHeight.add(height);

				mLayoutWidth = getWidth();
				mLayoutHeight = getHeight();
				// Ratio of bound content width to layout width, e.g. 2000 / 500 gives 4.0.
				mHorizontalMoveRate.add((float) width / mLayoutWidth);
				Logger.debug(tag,"onPredraw" + width + "  " + mLayoutWidth);
				mVerticalMoveRate.add((float) height / mLayoutHeight);
				mDragglableBlock = getChildAt(0);
				ViewGroup.LayoutParams params = mDragglableBlock.getLayoutParams();
				// The first child is the draggable block; its width spans the cascade keyboard's
				// shown white keys at the reference keyboard's key width, e.g. 30 px times 10 keys
				// gives 300 px.
				params.width = mReferenceKeyboard.getAverageWidthSingleWhitekey() * mCascaseKeyboard.getCountWhitekeyDisplay();
				mDragglableBlock.setLayoutParams(params);
				getViewTreeObserver().removeOnPreDrawListener(this);
				listener = null;
				Logger.debug("top", mCascaseKeyboard.getTop() + " scroll");

				return true;
			}
		};
		getViewTreeObserver().addOnPreDrawListener(listener);

		return this;
	}

	public interface OnScrollListener {
		public void onScrollEnd(View view);

		public void onScrollBegin();

		public void onScrollingWithOffset(int Offset);

		public void onScrollingWithLeft(int Left);
	}

	/**
	 * Lets any child be captured and constrains only horizontal dragging; vertical movement keeps
	 * the base class behaviour.
	 */
	class ViewDragCallback extends ViewDragHelper.Callback {
		private View mChild;

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			mChild = child;
			// Keeps left within paddingLeft to width minus child width, e.g. width 500 and child
			// 100 turn 450 into 400; only unclamped positions add to origDistance and notify the
			// listener, so bound views stop following at the edges.
			if (getPaddingLeft() > left) {
				left = getPaddingLeft();
			} else if (left > getWidth() - child.getWidth()) {
				left = getWidth() - child.getWidth();
			} else {
				origDistance = origDistance + dx;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollingWithLeft(left);
				}
			}

			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {

			return super.clampViewPositionVertical(child, top, dy);
		}

		@Override
		public void onViewDragStateChanged(int state) {

			switch (state) {
			case ViewDragHelper.STATE_IDLE:
				Logger.debug(tag, "STATE_IDLE");
				// mChild is set only by the horizontal clamp, so before any horizontal move it is
				// null and no snap runs.
				if (mOnScrollListener != null && mChild != null) {
					mOnScrollListener.onScrollEnd(mChild);
				}

				Logger.debug(tag, "CascDistance:" + CascDistance + "  origDistance: " + origDistance);
				break;
			case ViewDragHelper.STATE_DRAGGING:
				Logger.debug(tag, "STATE_DRAGGING");
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollBegin();
				}
				break;
			case ViewDragHelper.STATE_SETTLING:
				Logger.debug(tag, "STATE_SETTLING");

				break;

			default:
				break;
			}
			super.onViewDragStateChanged(state);
		}

	}
}
