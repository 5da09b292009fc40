/*
 * Shows an 88-key piano as a horizontal LinearLayout of PianoKeyView children and lights keys for
 * incoming notes and touches. The 52 white keys are added first and the 36 black keys after them,
 * so the black keys sit on top and share the index space of mKeyViews. onLayout sizes and places
 * every key, records each white key's left pixel in l_white_arrays and fills mNoteSequence by MIDI
 * pitch. noteOn and noteOff use mNoteSequence, touch handling uses checkIndexByPosition and the
 * mClickedView list, and moveTo and startMoveAnim drive mScroller through computeScroll.
 * l_white_arrays and mNoteSequence only hold data after the first layout pass.
 */
package com.lorlenor.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorlenor.constant.PianoKeyboardData;
import com.ralvora.R;
import com.evtania.listener.GetRealViewSizeListener;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;

/**
 * 弃用
 *
 */
@Deprecated
public class PianoKeyboard2 extends LinearLayout implements GetRealViewSizeListener {
	private static String tag = PianoKeyboard2.class.getSimpleName();

	/**
	 * Black key width is the white width divided by rate_width_white_to_black, and black height is
	 * that width divided by this ratio. For example, a 192 px white key gives 192 / 1.9 = 101 px
	 * and then 101 / 0.22727273 = 444 px before the caps apply.
	 */
	private float rate_black_width_to_height = 0.22727273f;
	private float rate_width_white_to_black = 1.9f;

	/**
	 * Caps applied in onLayout: a black key is at most 70% of a white key's width and at most half
	 * the view height.
	 */
	private float value_fix_width = .7f;
	private float value_fix_height = .5f;

	// 每个键
	private PianoKeyView[] mKeyViews = new PianoKeyView[88];

	// 音符键
	private PianoKeyView[] mNoteSequence = new PianoKeyView[88];

	/**
	 * Uses a bounce interpolator, and computeScroll applies each step of its animation.
	 */
	private Scroller mScroller;

	// 左右边留出间隔
	private int GAP_RL = 0;

	/**
	 * Integer quotient of the usable width by the visible key count, so any remainder pixels are
	 * not included here.
	 */
	private int mAverageWidthSingleWhitekey = 0;

	/** 显示到界面上的白键数目 */
	private int mCountWhitekeyDisplay = 0;

	// 真实宽度，当竖向显示时，宽度为整个屏幕，但是钢琴控未填充满该屏幕
	private int realWidth;

	// 是否根据当前window的宽度来显示钢琴键的宽度
	private boolean isFitWindowWidth;

	/**
	 * Indexes into mKeyViews, not MIDI pitches, of the keys currently held by fingers; addIfAbsent
	 * keeps each index at most once.
	 */
	private ArrayList<Integer> mClickedView = new ArrayList<Integer>();

	public PianoKeyboard2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PianoKeyboard2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Keys are created before the scroller, and parseAttrs currently reads nothing.
	 */
	private void init(Context context, AttributeSet attrs) {
		Logger.debug(tag, "init");
		parseAttrs(attrs);
		initPianoKeys(context);

		setBackgroundColor(getResources().getColor(R.color.gray));

		mScroller = new Scroller(context, new BounceInterpolator());
	}

	private void parseAttrs(AttributeSet attrs) {

	}

	/**
	 * Child order is fixed: children 0 to 51 are white and 52 to 87 are black, matching mKeyViews.
	 * White keys at i = 2, 9, 16 … 44 get the extra constructor argument i / 7 + 1 (1 to 7); i =
	 * 51 falls to the plain constructor.
	 */
	private void initPianoKeys(Context context) {
		LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < 52; i++) {

			PianoKeyView pianoKey;
			if ((i % 7) == 2) {
				if (i / 7 != 7) {
					pianoKey = new PianoKeyView(context, i / 7 + 1, PianoKeyboardData.WHITE_KEY_RES);
				} else {
					pianoKey = new PianoKeyView(context, PianoKeyboardData.WHITE_KEY_RES);
				}
			} else {
				pianoKey = new PianoKeyView(context, PianoKeyboardData.WHITE_KEY_RES);
			}
			pianoKey.setSelected(false);
			pianoKey.setScaleType(ImageView.ScaleType.FIT_XY);
			pianoKey.setIndex(i);
			// White keys are tagged with their WHITE_KEY_INDEXES entry, whereas black keys are
			// tagged with the view itself.
			pianoKey.setTag(PianoKeyboardData.WHITE_KEY_INDEXES[i]);

			addView(pianoKey, lp);

			mKeyViews[i] = pianoKey;
			// id 为 MIDI 音高（A0 = 21）
			pianoKey.setId(PianoKeyboardData.WHITE_KEY_INDEXES[i] + 21);
		}

		for (int i = 52; i < 88; i++) {
			PianoKeyView pianoKey = new PianoKeyView(context, PianoKeyboardData.BLACK_KEY_RES);
			pianoKey.setImageResource(R.drawable.selector_key_black_right);
			pianoKey.setScaleType(ImageView.ScaleType.FIT_XY);

			addView(pianoKey, lp);
			pianoKey.setSelected(false);

			mKeyViews[i] = pianoKey;
			pianoKey.setIndex(i);
			pianoKey.setTag(pianoKey);
			pianoKey.setId(PianoKeyboardData.BLACK_KEY_INDEXES[i - 52] + 21);
		}
	}

	/**
	 * Only logs; every child's real size is set later by the explicit measure and layout calls in
	 * onLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug(tag, "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The larger screen dimension is used as the width whatever the orientation. It is split among
	 * 52 keys when fitting the window, 10 on a phone, or 15 otherwise. With fit and 1920 px: 1920
	 * / 52 = 36 remainder 48, so keys 0 to 47 get 37 px and keys 48 to 51 get 36 px, and the total
	 * is exactly 1920. Without fit, the 52 keys exceed the screen and scrolling reveals the rest.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.debug(tag, "onLayout");
		int screenWidth = Math.max(ScreenTools.getScreenHeight(), ScreenTools.getScreenWidth());
		int view_height = Math.min(r - l, b - t);
		int countDisplay;
		if (isFitWindowWidth) {
			countDisplay = 52;
		} else if (ScreenTools.isPhone) {
			countDisplay = 10;
		} else {
			countDisplay = 15;
		}
		int outw = screenWidth - 2 * GAP_RL;
		int mod = outw % countDisplay, white_width = outw / countDisplay;

		mAverageWidthSingleWhitekey = white_width;
		mCountWhitekeyDisplay = countDisplay;

		int black_width = (int) (white_width / rate_width_white_to_black), black_height = (int) (black_width / rate_black_width_to_height);
		if (black_width > white_width * value_fix_width) {
			black_width = (int) (white_width * value_fix_width);
		}
		if (black_height > view_height * value_fix_height) {
			black_height = (int) (view_height * value_fix_height);
		}

		int l_white_child = GAP_RL;
		// Recreated on every layout, so an array previously returned by getL_white_arrays goes
		// stale.
		l_white_arrays = new int[52];
		int real_l_white_child_plus_white_width = 0;
		boolean hasFixWidth = false;
		// 前面的白键多占一个像素来分摊余数
		int white_child_width = white_width + 1;
		// All 52 white keys must be processed before any black key, because black positions read
		// l_white_arrays.
		for (int i = 0; i < 88; i++) {
			PianoKeyView child = mKeyViews[i];
			child.setVisibility(View.VISIBLE);
			if (i < 52) {
				// 每个白色键的左侧值
				l_white_arrays[i] = l_white_child;
				// Keys below index mod keep the extra pixel. From index mod on, the width
				// stays at white_width.
				if (!hasFixWidth && i >= mod) {
					// hasFixWidth makes the one-pixel decrement happen only once. When mod is 0,
					// it already happens at key 0.
					hasFixWidth = true;
					white_child_width--;
				}
				child.measure(white_child_width, view_height);
				child.layout(l_white_child, 0, l_white_child + white_child_width, view_height);
				Logger.debug(tag, i + "  l_white_child:" + l_white_child + "  0  l_white_child+white_width:"
						+ (l_white_child + white_child_width) + "  white_height:" + view_height);
				l_white_child += white_child_width;

				if (i == 51) {
					real_l_white_child_plus_white_width = l_white_child;
				}
			} else {
				// Centres the black key on the left edge of the white key at index
				// PianoKeyboardData.BLACK_KEY_INDEXES[k] - k, using the pixel positions just recorded.
				int l_black_child = l_white_arrays[PianoKeyboardData.BLACK_KEY_INDEXES[i - 52] - (i - 52)]
						- black_width / 2;
				l_black_child = Math.round(l_black_child);
				child.measure(black_width, black_height);
				child.layout(l_black_child, 0, l_black_child + black_width, black_height);
			}

			// Keys are indexed by id minus 21, so MIDI pitches 21 to 108 map to slots 0 to 87.
			mNoteSequence[child.getId() - 21] = child;
		}

		// When not fitting the window, this is the right edge of the last white key, which can be
		// wider than the screen.
		realWidth = isFitWindowWidth ? screenWidth : real_l_white_child_plus_white_width;
	}

	private int[] l_white_arrays;

	public interface SweepKeyListener {
		public void onSweepKeyboard();
	}

	/** 按下 */
	public void noteOn(Integer note, int velocity, int time) {
		Logger.debug(tag, "noteOn: " + time);
		int index = note - 21;
		if (index >= 0 && index < 88) {
			PianoKeyView child = mNoteSequence[note - 21];
			if (child != null) {
				child.setSelfSelected(true, time);
			}
		}
	}

	public void noteOff(Integer note, int velocity, int time) {
		Logger.debug(tag, "noteOff");
		int index = note - 21;
		if (index >= 0 && index < 88) {
			PianoKeyView child = mNoteSequence[note - 21];
			if (child != null) {
				child.setSelected(false);
			}
		}
	}

	/** 关闭所有的音 */
	public void allKeyOff() {
		for (int i = 0; i < mNoteSequence.length; i++) {
			Logger.debug(tag, "allKeyOff");
			if (mNoteSequence[i] != null) {
				mNoteSequence[i].setSelected(false);
			}
		}
	}

	/**
	 * Masking the action makes a second finger's POINTER_DOWN and POINTER_UP take the same path as
	 * the first finger. The method returns true for every event, so the whole gesture stays with
	 * this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performClick();
		super.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.debug(tag, "ACTION_DOWN");
				// 选中view设为点击态
				checkChildViewUpDown(event, true);
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.debug(tag, "ACTION_MOVE");
				checkChildViewMove(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// 去掉选中view点击态
				checkChildViewUpDown(event, false);
				Logger.debug(tag, "ACTION_UP");
				break;
			case MotionEvent.ACTION_CANCEL:
				// On cancel, every key still held is released and the list is emptied.
				for (int i = 0; i < mClickedView.size(); i++) {
					mKeyViews[mClickedView.get(i)].setSelected(false);
				}
				mClickedView.clear();
				break;
		}

		return true;
	}

	/**
	 * Works in two passes: first it selects keys under any pointer that are not yet listed, then
	 * it releases listed keys that no pointer covers. The list is walked backwards because it
	 * shrinks. For example, with the list at [3, 10] and pointers over [10, 11], the list becomes
	 * [3, 10, 11] and then [10, 11]. The local named velocity holds a key index.
	 */
	private void checkChildViewMove(MotionEvent event) {
		int pointCount = event.getPointerCount();
		int[] movingList = new int[pointCount];

		for (int i = 0; i < pointCount; i++) {
			int position = pointToPosition(event, i);
			int index;
			if (position == -1) {
				index = -1;
			} else {
				index = position;
			}
			movingList[i] = index;
		}
		DataUtil.logIntArray("movingList", movingList);
		logClickedView();
		// 当前滑动的手指当前处在键上的 判断是否已被选中，若未选中，则选中，且加入选中队列中

		for (int i = 0; i < pointCount; i++) {
			int velocity = movingList[i];
			if (velocity == -1) {
				continue;
			}

			PianoKeyView key = mKeyViews[velocity];
			if (DataUtil.indexOf(mClickedView, velocity) == -1) {
				key.setSelected(true);
				DataUtil.addIfAbsent(mClickedView, velocity);
			}
		}
		logClickedView();
		// 循环clickedList 若未找到 则表示开放点击
		for (int i = mClickedView.size() - 1; i >= 0; i--) {
			int velocity = mClickedView.get(i);

			boolean isNeedToClose = DataUtil.indexOf(movingList, velocity) == -1;
			if (isNeedToClose) {
				mKeyViews[velocity].setSelected(false);
				DataUtil.removeValue(mClickedView, velocity);
			}
		}
		logClickedView();
	}

	/** 检查手指所在的view,选中或非选中类型 */
	private void checkChildViewUpDown(MotionEvent event, boolean isDown) {
		// Only the pointer that changed is checked, so the other fingers keep their state.
		int index = event.getActionIndex();
		int position = pointToPosition(event, index);
		if (position != -1) {
			PianoKeyView child = mKeyViews[position];
			child.setSelected(isDown);

			logClickedView();
			if (isDown) {
				DataUtil.addIfAbsent(mClickedView, position);
			} else {
				DataUtil.removeValue(mClickedView, position);
			}
			logClickedView();
		}
	}

	/**
	 * Passes true, so all 88 keys are searched and x and y are treated as view-relative.
	 */
	private int pointToPosition(MotionEvent event, int i) {
		return checkIndexByPosition(event.getX(i), event.getY(i), true);

	}

	/**
	 * startScroll takes a distance, so tox is the gap from the current scroll to the left edge of
	 * the white key. For example, scrollX 100 and a key edge at 500 scroll by 400. This needs a
	 * prior layout.
	 */
	public void moveTo(int index) {
		// 移动组视图内容
		final int fromx = getScrollX();
		final int tox = l_white_arrays[index] - fromx;
		mScroller.startScroll(fromx, getScrollY(), tox, 0);
		invalidate();
	}

	/**
	 * Searches only the 52 white keys, using screen coordinates. On a miss or on the last white
	 * key, result is {index, 0}. Otherwise offsetFromLeft is x minus the key's screen left minus
	 * the key width. When it is ≤ 0, result[0] becomes the next key and result[1] is the negated
	 * distance between that key's l_white_arrays value and x.
	 */
	public void getBlockoffsetAndIndex(float x, float y, int[] result) {
		int tempIndex = checkIndexByPosition(x, y, false);

		if (tempIndex == -1 || tempIndex == l_white_arrays.length - 1) {
			result[0] = tempIndex;
			result[1] = 0;
			return;
		}

		final int left = l_white_arrays[tempIndex];
		final int right = l_white_arrays[tempIndex + 1];
		mKeyViews[tempIndex].getLocationOnScreen(mLocation);
		// x-当前view左边距
		int offsetFromLeft = (int) (x - mLocation[0] - (right - left));
		result[0] = offsetFromLeft <= 0 ? tempIndex + 1 : tempIndex;
		int offset = (int) Math.abs(l_white_arrays[result[0]] - x);
		result[1] = (offsetFromLeft <= 0) ? -offset : offset;
	}

	/**
	 * Scratch objects shared by checkIndexByPosition and getBlockoffsetAndIndex. mViewLocation is
	 * captured once, on the first lookup, and reused afterwards.
	 */
	Rect frame = null;
	int[] mLocation = new int[2];
	int[] mViewLocation = null;

	/**
	 * 根据坐标得到被选中的position
	 */
	private int checkIndexByPosition(float x, float y, boolean injectMotionEvent) {
		final int count;
		if (mViewLocation == null) {
			mViewLocation = new int[2];
			getLocationOnScreen(mViewLocation);
		}
		if (!injectMotionEvent) {
			DataUtil.logIntArray("键盘左上角OnScreen", mViewLocation);
		}

		if (injectMotionEvent) {
			count = mKeyViews.length;
		} else {
			count = 52;
		}
		for (int i = 0; i < count; i++) {
			// 从后面checkrect 修复点击黑色键时取得白色键
			if (frame == null) {
				frame = new Rect();
			}
			final PianoKeyView child = mKeyViews[count - i - 1];
			child.getLocationOnScreen(mLocation);

			int left = mLocation[0];
			int top = mLocation[1];

			frame.set(left, top, left + child.getWidth(), top + child.getHeight());
			if (!injectMotionEvent) {
				DataUtil.logIntArray("白色按键OnScreen" + i, mLocation);
			}
			if (!injectMotionEvent ? frame.contains((int) x, (int) y)
					: frame.contains((int) (mViewLocation[0] + x), (int) (mViewLocation[1] + y))) {
				int realIndex = count - i - 1;
				return realIndex;
			}
		}
		return -1;
	}

	/**
	 * desx is a distance rather than a target position, as in moveTo.
	 */
	public void startMoveAnim(int startx, int desx, int duration) {
		mScroller.startScroll(startx, 0, desx, 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		Logger.debug(tag, "computeScroll");
		// While the scroller is running, each frame applies its position and requests another
		// frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHieght() {
		return getHeight();
	}

	private void logClickedView() {
		// Skips building the string unless debug output is on.
		if (!TanDebug.mIsDebug) {
			return;
		}
		StringBuilder s = new StringBuilder();

		for (int i = 0; i < mClickedView.size(); i++) {
			s.append("  ");
			s.append(mClickedView.get(i));
		}
		Logger.debug("clickedList", s.toString());
	}

	public int getAverageWidthSingleWhitekey() {
		return mAverageWidthSingleWhitekey;
	}

	public int getCountWhitekeyDisplay() {
		return mCountWhitekeyDisplay;
	}

	/**
	 * Returns the field itself, so callers share it until the next layout replaces it.
	 */
	public int[] getL_white_arrays() {
		return l_white_arrays;
	}

}
