/*
 * Lays out 88 PianoKeyView children as a full keyboard sized from the key images, highlights keys
 * on note events, and plays sounds through SoundManager when keys are touched. The first 52
 * children are white keys and the last 36 are black keys. Each view's id is its 88-key index plus
 * 21, and noteOn, noteOff and touch handling all find or report keys by that id. onMeasure forces
 * the height from the white image's aspect ratio, and onLayout places whites side by side and
 * centres blacks on white boundaries.
 */
package com.lorlenor.keyboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.sound.SoundManager;
import com.ralvora.R;
import com.evtania.util.Logger;

public class PianoKeyboard extends ViewGroup {

	private static final int GAP_RL = 10;

	public PianoKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化view需要的属性
		init(context);
	}

	public PianoKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化view需要的属性
		init(context);
	}

	public PianoKeyboard(Context context) {
		super(context);
		// 初始化view需要的属性
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		initPianoKeys(context);
		measureImg(mContext);
		mSoundManager = SoundManager.getInstance();
	}

	/**
	 * inJustDecodeBounds reads only the image sizes without keeping bitmaps, and the same options
	 * object is reused for the second image. onMeasure and onLayout divide by the white sizes, so
	 * these images must decode to nonzero sizes.
	 */
	private void measureImg(Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mContext.getResources(), PianoKeyboardData.KEY_IMAGE_RES[0], options);
		mWhiteOriginalHieght = options.outHeight;
		mWhiteOriginalWidth = options.outWidth;
		
		BitmapFactory.decodeResource(mContext.getResources(), PianoKeyboardData.KEY_IMAGE_RES[2], options);
		mBlackOriginalHieght = options.outHeight;
		mBlackOriginalWidth = options.outWidth;
	}

	private int mWhiteOriginalHieght;// 原始的图片的高度和宽度
	private int mWhiteOriginalWidth;
	
	private int mBlackOriginalHieght;// 原始的图片的高度和宽度
	private int mBlackOriginalWidth;

	private SoundManager mSoundManager;

	private Context mContext;

	private PianoKeyView[] mKeyViews = new PianoKeyView[88];

	private String tag;

	private void initPianoKeys(Context context) {
		for (int i = 0; i < 52; i++) {
			PianoKeyView whiteKey = null;
			// Labels white keys 2, 9, 16, …, 44 with C indexes 1 to 7; i = 51 also has remainder
			// 2, but i / 7 is 7, so it gets no label. Index 23 gets C index 4, which marks central
			// C.
			if (i % 7 == 2 && i / 7 != 7) {
				whiteKey = new PianoKeyView(context, i / 7 + 1, PianoKeyboardData.WHITE_KEY_RES);
			} else {
				whiteKey = new PianoKeyView(context, PianoKeyboardData.WHITE_KEY_RES);
			}
			whiteKey.setSelected(false);
			this.addView(whiteKey);
			mKeyViews[i] = whiteKey;
			whiteKey.setId(PianoKeyboardData.WHITE_KEY_INDEXES[i] + 21);
		}
		for (int i = 52; i < 88; i++) {
			PianoKeyView blackkey = new PianoKeyView(context, PianoKeyboardData.BLACK_KEY_RES);
			// Replaces the image the constructor set from BLACK_KEY_RES.
			blackkey.setImageResource(R.drawable.selector_key_black_right);
			this.addView(blackkey);
			blackkey.setSelected(false);
			mKeyViews[i] = blackkey;
			blackkey.setId(PianoKeyboardData.BLACK_KEY_INDEXES[i - 52] + 21);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		// A 40 by 200 white image and a width of 1040 give 200 * 1040 / (40 * 52) = 100.
		int mHeight = mWhiteOriginalHieght
				* widthsize / (mWhiteOriginalWidth * 52);
		int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
	}

	private int height;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;

		// The longer side is treated as width and the shorter as height, so the row of keys always
		// runs along the longer side.
		int hh = Math.max(width, height);
		height = this.height = Math.min(width, height);
		width = hh;

		// A width of 1060 gives round(1040 / 52) = 20, and gap_small is then (1060 - 1040) / 2 =
		// 10, centring the row.
		int whiteWidth = Math.round((width - 2 * GAP_RL) / (float) 52);
		int whiteHeight = height;
		int blackWidth = mBlackOriginalWidth * whiteWidth / mWhiteOriginalWidth;
		int blackHeight = mBlackOriginalHieght * whiteHeight / mWhiteOriginalHieght;
		int gap_small = (width - 52 * whiteWidth) / 2;
		int i;
		for (int view_index = 0; view_index < 88; view_index++) {
			PianoKeyView view = this.mKeyViews[view_index];
			view.setVisibility(View.VISIBLE);

			int left = 0, itemWidth = 0, itemHeight = 0;
			if (view_index < 52) {
				left = whiteWidth * view_index;
				itemWidth = whiteWidth;
				itemHeight = whiteHeight;
			} else {
				// i is the black key's 88-key index minus its position in BLACK_KEY_INDEXES, and
				// the key is centred on x = i * whiteWidth.
				i = PianoKeyboardData.BLACK_KEY_INDEXES[view_index - 52]
						- (view_index - 52);
				left = i * whiteWidth - blackWidth / 2;
				itemWidth = blackWidth;
				itemHeight = blackHeight;
			}

			view.measure(itemWidth, itemHeight);
			// All keys are top-aligned at 0, so black keys cover the upper part of the whites they
			// overlap.
			view.layout(left + gap_small, 0, left + itemWidth + gap_small, itemHeight);

			Log.e(tag, view_index + "  " + (left + gap_small) + "  " + "" + (left + gap_small + itemWidth - 1));
		}

	}

	/**
	 * Linear search by view id, so note must be an 88-key index plus 21. bantristate is passed as
	 * the direction and picks the key's image. Notes that match no view are ignored.
	 */
	public void noteOn(Integer note, int velocity, int bantristate) {
		Logger.debug(tag, "noteOn: " + bantristate);
		for (int index = 0; index < mKeyViews.length; index++) {
			PianoKeyView key = mKeyViews[index];
			if (key.getId() == note) {
				key.setSelfSelected(true, bantristate);
				break;
			}
		}
	}

	public void noteOff(Integer note, int velocity, int bantristate) {
		Logger.debug(tag, "noteOff");
		for (int index = 0; index < mKeyViews.length; index++) {
			PianoKeyView key = mKeyViews[index];
			if (key.getId() == note) {
				// Only the selected state is cleared; the image chosen by direction stays.
				key.setSelected(false);
				break;
			}
		}
	}

	public void allKeyOff() {
		for (int i = 0; i < mKeyViews.length; i++) {
			Logger.debug(tag, "allKeyOff");
			mKeyViews[i].setSelected(false);
		}
	}

	int mLastClicked = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX(), y = event.getY();
			// Scanning from 87 down checks black keys before whites, so a black key wins where it
			// overlaps a white one.
			for (int i = 87; i >= 0; i--) {
				PianoKeyView pianoKeyView = mKeyViews[i];
				float l = pianoKeyView.getLeft();
				float r = pianoKeyView.getRight();
				float t = pianoKeyView.getTop();
				float b = pianoKeyView.getBottom();
				if ((x > l && x < r) && (y > t && y < b)) {
					// 先松开上一个键，再按下当前键
					if (mLastClicked != -1 && mLastClicked != i) {
						mKeyViews[mLastClicked].setSelected(false);
						// Sliding onto a new key releases the previous key's sound before the new
						// key plays.
						mSoundManager.releaseKey(mKeyViews[mLastClicked].getId());
					}
					if (mLastClicked != i) {
						mLastClicked = i;
						mKeyViews[mLastClicked].setSelected(true);
						mSoundManager.playKey(mKeyViews[mLastClicked].getId(), 1f);
					}
					break;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mLastClicked != -1) {
				mKeyViews[mLastClicked].setSelected(false);
				mSoundManager.releaseKey(mKeyViews[mLastClicked].getId());
				mLastClicked = -1;
			}
		}
		// Always consumes the event so that MOVE and UP keep arriving after DOWN.
		return true;
	}

}
