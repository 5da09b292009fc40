/*
 * Draws an 88-key keyboard from bitmaps and turns touches into note-on and note-off callbacks.
 * Construction loads the shared white and black ImageArr bitmaps, creates one PianoKey child per
 * key in index order, and clears all key state. onLayout places whites then blacks through
 * KeyboardPZParser, recording each key's draw rectangle and left and right edges. onDraw paints
 * each key's current bitmap into that rectangle in the same order. noteOn, noteOff and redyColor
 * only change per-key flags and mKeyStateArray; none of them redraws, so callers use render() to
 * repaint.
 */
package com.lorlenor.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlenor.constant.KeyboardPZParser;
import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.listener.IKeyboard;
import com.ralvora.R;
import com.evtania.util.Logger;
import com.evtania.util.UIUtils;

import lib.tan8.util.ScreenTools;

import java.io.IOException;
import java.io.InputStream;

public class KaraImgKeyboard extends ViewGroup implements IKeyboard
{
	/** 统一的状态数组,琴键是否按下或反显 */
	public byte[] mKeyStateArray = new byte[88];
	
	public interface PianoKeyboardEventListener
	{
		void on_PianoViewNoteOn(int keyID);

		void on_PianoViewNoteOff(int keyID);
	}

	private PianoKeyboardEventListener mKeyboardEventListener;
	private KeyboardPZParser positionParser;
	private PianoKey[] pianoKeyArr = new PianoKey[88];
	/**
	 * 每个键的绘制位置；先画白键再画黑键，黑键覆盖在白键之上
	 */
	private RectF[] mPositions = new RectF[88];
	
	/**
	 * Left and right x of each key's drawn rectangle, filled by layoutChildrenInArray and read by
	 * getRLPosition; zero until the first layout.
	 */
	public int[] left = new int[88];
	public int[] right = new int[88];

	/**
	 * 左右边距
	 */
	private int mMarginsRLRate = 10;
	/**
	 * 上下边距
	 */
	private int mMarginsBTRate = 5;
	/***
	 * 白键和黑键的默认宽度
	 */
	private int mDefaultWhiteWidth = 23, mDefaultBlackWidth = 18;
	/**
	 * Black key height as a fraction of white key height; a white height of 195 gives a black
	 * height of 97 after truncation.
	 */
	private double mDefaultBlackHeightRate = 0.5;
	/**
	 * 黑键宽度比例
	 */
	private float mDefaultWidthWtB = 0.6F;

	/**
	 * Static, so all instances share these, and each construction reloads their bitmaps through
	 * initImgArr.
	 */
	public static ImageArr whiteImageArr = new ImageArr();
	public static ImageArr blackImageArr = new ImageArr();

	private KaraImgKeyboard(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// 初始化view需要的属性
		init(context);
	}

	private KaraImgKeyboard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 初始化view需要的属性
		init(context);
	}

	public KaraImgKeyboard(Context context)
	{
		super(context);
		// 初始化view需要的属性
		init(context);
	}

	public void setKeyboardEventListener(PianoKeyboardEventListener listener)
	{
		this.mKeyboardEventListener = listener;
	}
	
	private void init(Context context)
	{
		positionParser = new KeyboardPZParser();

		for(int i = 0; i < 88; i ++ )
		{
			mKeyStateArray[i] = 0;
			mPositions[i] = new RectF();
		}

		// allKeyOff must follow initPianoKeys because it writes through every pianoKeyArr entry,
		// which is null before that.
		initImgArr(context);
		initPianoKeys(context);
		allKeyOff();
		render();
		
		this.setBackgroundResource(R.drawable.background);
	}

	private void initPianoKeys(Context context)
	{
		int i = 0;
		// The loop variable is replaced on each pass, so the array only supplies the 88
		// iterations. i is the key index, so child order matches pianoKeyArr order.
		for (PianoKey pianoKey : pianoKeyArr)
		{
			boolean isWhite = PianoKeyboardData.isWhiteKey(i);
			pianoKey = new PianoKey(context);
			pianoKey.imageArr = isWhite ? whiteImageArr : blackImageArr;
			this.addView(pianoKey);
			pianoKey.setScaleType(ImageView.ScaleType.FIT_XY);
			this.pianoKeyArr[i] = pianoKey;
			i++;
		}
	}
	
	private static void initImgArr(Context context)
	{
		whiteImageArr.bmp = decodeAndClose("pianos/white.PNG");
		whiteImageArr.bmp_down = decodeAndClose("pianos/white.down.PNG");
		blackImageArr.bmp = decodeAndClose("pianos/black.PNG");
		blackImageArr.bmp_down = decodeAndClose("pianos/black.down.PNG");
		
		for (int i = 0; i < ImageArr.TRACK_MAX_COUNT; i++ )
		{
			// For i = 0 this loads white.mark.1 and white.down.1; the file numbers run from 1 to
			// TRACK_MAX_COUNT while the array slots run from 0 to 3.
			whiteImageArr.bmp_markArr[i] = decodeAndClose("pianos/white.mark."+ (i +1) +".PNG");
			whiteImageArr.bmp_downArr[i] = decodeAndClose("pianos/white.down."+ (i +1) +".PNG");
			
			blackImageArr.bmp_markArr[i] = decodeAndClose("pianos/black.mark."+ (i +1) +".PNG");
			blackImageArr.bmp_downArr[i] = decodeAndClose("pianos/black.down."+ (i +1) +".PNG");
		}
	}
	
	/**
	 * Decodes one bitmap from the stream ScreenTools returns and closes the stream whether
	 * decoding returns or throws; errors from close are ignored.
	 */
	private static Bitmap decodeAndClose(String path)
	{
		InputStream in = ScreenTools.getResourcesByPath(path);
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
	
	public void render()
	{
		this.invalidate(); // redraw
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 *
	 * 键按下(or反显)
	 *
	 */
	public void noteOn(int keyID, int v)
	{
		// Only the state write depends on follow mode, while isKeyDown is set for any in-range
		// key. In left mode the state is written only when v is 1, in right mode only when v is 0,
		// and in all-hand mode always. Nothing is written when following is off, and out-of-range
		// keyIDs are ignored.
		byte alpha = 1;
		if (keyID >= 0 && keyID < 88)
		{
			if (GBtanStatus.getInstance().m_gentanEnable)
			{
				if ((GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_left))
				{
					if (v == 1)
					{
						mKeyStateArray[keyID] = alpha;
					}
				}
				else if ((GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_right))
				{
					if (v == 0)
					{
						mKeyStateArray[keyID] = alpha;
					}
				}
				else if ((GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_all_hand))
				{
					mKeyStateArray[keyID] = alpha;
				}
			}
			pianoKeyArr[keyID].isKeyDown = true;
		}
	}
	
	/**
	 * 
	 * 键抬起(or反显的取消)
	 * 
	 */
	public void noteOff(int keyID, int v)
	{
		// Clears both the state and the down flag whatever v is; isKeyRedy is left unchanged.
		if (keyID >= 0 && keyID < 88)
    	{
			mKeyStateArray[keyID] = 0;
			pianoKeyArr[keyID].isKeyDown = false;
    	}
	}

	public void allKeyOff()
	{
		for (int note = 0; note < 88; note++ )
		{
			mKeyStateArray[note] = 0;
			pianoKeyArr[note].isKeyDown = false;
		}
	}

	/**
	 * Clears only the ready marks set by redyColor; down flags and stored colors stay.
	 */
	public void allRedyOff()
	{
		for (PianoKey pianoKey : pianoKeyArr)
		{
			pianoKey.isKeyRedy = false;
		}
	}

	@Override
	public void redyColor(int keyID, int notestate, int channelColor_Origin)
	{
		// Marks the key ready and stores the color that PianoKey.getCurrentBitmap maps to a bitmap
		// slot; notestate is not used here.
		if (keyID >= 0 && keyID < 88)
		{
			PianoKey pianoKey = this.pianoKeyArr[keyID];
			pianoKey.isKeyRedy = true;
			pianoKey.redyColor = channelColor_Origin;
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int height = b - t;

		// Whites are placed before blacks, and each call derives the same heights and widths from
		// the full view size.
		layoutChildrenInArray(PianoKeyboardData.WHITE_KEY_INDEXES, height, width);
		layoutChildrenInArray(PianoKeyboardData.BLACK_KEY_INDEXES, height, width);
	}

	public void layoutChildrenInArray(int[] keyArray, int parentHeight, int parentWidth)
	{
		// 白键的高度
		int whiteKeyHeight = parentHeight - mMarginsBTRate;
		// For a 200 by 1000 px view this gives a white height of 195, a black height of 97 and a
		// key-area width of 990.
		int blackKeyHeight = (int) (whiteKeyHeight * mDefaultBlackHeightRate);
		// 去除边界后的白键的宽度
		int whiteKeyWidth = parentWidth - mMarginsRLRate;

		// Each idx is a full 88-key index, and getChildAt(idx) returns pianoKeyArr[idx] because
		// initPianoKeys added the children in index order.
		for (int i = 0; i < keyArray.length; i++ )
		{
			// 完整的88键的数组位置
			int idx = keyArray[i];

			// 按键位置
			PianoKey view = (PianoKey) this.getChildAt(idx);
			view.setVisibility(VISIBLE);
			// Slots 0 to 3 of rect are used as the child's left, right, top and bottom.
			int rect[] = positionParser.computeKeyRect(idx, whiteKeyWidth, whiteKeyHeight, blackKeyHeight,
					this.mDefaultWidthWtB);

			view.measure(rect[4], rect[3]);
			view.layout(rect[0], rect[2], rect[1], rect[3]);

			// 生成矩形用于绘制
			RectF mRect = mPositions[idx];
			// The drawn rectangle and the edge arrays are shifted right by mMarginsRLRate (10)
			// from the child's own bounds. onDraw and getRLPosition therefore use the shifted x,
			// while touch hit tests use the unshifted child bounds.
			mRect.left = rect[0] + mMarginsRLRate;
			mRect.right = rect[1] + mMarginsRLRate;
			mRect.top = rect[2];
			mRect.bottom = rect[3];
			left[idx] = rect[0] + mMarginsRLRate;
			right[idx] = rect[1] + mMarginsRLRate;
		}
	}

	@Override
	public void getRLPosition(int keyID, int[] LRIntArr)
	{
		// Writes nothing when the array has fewer than two slots; keyID must be a valid index into
		// left and right.
		if (LRIntArr.length >= 2)
		{
			LRIntArr[0] = this.left[keyID];
			LRIntArr[1] = this.right[keyID];
		}
	}

	@Override
	public int getRectRadius(boolean white, float rate)
	{
		// For a white key with rate 0.5 this gives 23 * 0.5 = 11.5, truncated to 11, while
		// getAnimWidth returns the untruncated 11.5.
		return (int) ((white ? mDefaultWhiteWidth : mDefaultBlackWidth) * rate);
	}

	@Override
	public float getAnimWidth(boolean white, float rate)
	{
		return (white ? mDefaultWhiteWidth : mDefaultBlackWidth) * rate;
	}

	/**
	 * Index of the key currently held by touch, or -1 when none is held.
	 */
	int index = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)
		{
			float x = event.getX();
			float y = event.getY();

			// Black keys are checked before white keys, so a black key wins where it lies over a
			// white key; points on an edge match none.
			for (int k = 0; k < 88; k++ )
			{
				// The first 36 passes take BLACK_KEY_INDEXES and the remaining 52 take
				// WHITE_KEY_INDEXES, covering all 88 keys.
				int i = k < 36 ? PianoKeyboardData.BLACK_KEY_INDEXES[k] : PianoKeyboardData.WHITE_KEY_INDEXES[k - 36];
				PianoKey pianoKeyView = pianoKeyArr[i];
				float l = pianoKeyView.getLeft();
				float r = pianoKeyView.getRight();
				float t = pianoKeyView.getTop();
				float b = pianoKeyView.getBottom();
				if ((x > l && x < r) && (y > t && y < b))
				{
					// 先松开上一个键，再按下当前键
					if (index != -1 && index != i)
					{
						UIUtils.showReleased(pianoKeyArr[this.index]);
						
						if (mKeyboardEventListener != null)
							mKeyboardEventListener.on_PianoViewNoteOff(index);
					}
					// Moving within the same key does nothing, so the listener gets one note-on
					// per key entered.
					if (index != i)
					{
						index = i;
						UIUtils.showPressed(pianoKeyArr[this.index]);
						
						if (mKeyboardEventListener != null)
							mKeyboardEventListener.on_PianoViewNoteOn(index);
					}
					break;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// On lift the held key is shown released, and index is reset so the next down always
			// counts as a new key; only the view is updated here.
			if (index != -1)
			{
				UIUtils.showReleased(pianoKeyArr[this.index]);
				index = -1;
			}
		}
		// Always consumes the event so that MOVE and UP keep arriving after DOWN.
		return true;
	}

	@Override
	public int getBlackWidth()
	{
		return mDefaultBlackWidth;
	}

	@Override
	public int getWhiteWidth()
	{
		return mDefaultWhiteWidth;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawArrays(PianoKeyboardData.WHITE_KEY_INDEXES, canvas);
		drawArrays(PianoKeyboardData.BLACK_KEY_INDEXES, canvas);
		super.onDraw(canvas);
	}

	private void drawArrays(int[] keyArray, Canvas canvas)
	{
		for (int i = 0; i < keyArray.length; i++ )
		{
			int id = keyArray[i];
			// getCurrentBitmap picks from the shared ImageArr by the key's down flag, ready flag
			// and color.
			Bitmap currentBitmap = pianoKeyArr[id].getCurrentBitmap();
			// Null or recycled bitmaps are logged instead of drawn.
			if (currentBitmap != null && !currentBitmap.isRecycled())
				canvas.drawBitmap(currentBitmap, null, mPositions[id], null);
			else
				Logger.debug("drawArrayNull:", i + "  currentBitmap!=null:"
						+ (currentBitmap != null) + "  !currentBitmap.isRecycled():"
						+ (currentBitmap != null && !currentBitmap.isRecycled()));
		}
	}

}
