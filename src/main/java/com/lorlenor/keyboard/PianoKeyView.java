/*
 * Shows one key image that swaps between two resources by hand direction, and draws a gray octave
 * label over keys given a nonzero C index. onLayout caches width and height, which onDraw uses to
 * place the label near the bottom. The key with C index 4 also gets a three-character vertical
 * label around mid-height. Selection itself is left to ImageView's selected state, with
 * setSelfSelected also choosing the resource.
 */
package com.lorlenor.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class PianoKeyView extends ImageView
{

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/**
	 * 字体大小
	 */
	private static final int DEFAULT_TEXT_SIZE = 15;
	private static final int DEFAULT_BOLD_TEXT_SIZE = 18;

	private float mTextSize;

	private int[] mKeyResArray;
	private boolean mIsCenterC;
	private int mCIndex;
	/**
	 * Starts at RIGHT to match the mKeyResArray[1] image that both constructors set.
	 */
	private int mCurrentDirection = RIGHT;

	@Deprecated
	public PianoKeyView(Context context, int cIndex, int[] whiteKeyResArray)
	{
		super(context);
		mKeyResArray = whiteKeyResArray;
		mCIndex = cIndex;
		// Only this constructor can mark central C, which it does for C index 4.
		mIsCenterC = cIndex == 4;
		this.setAdjustViewBounds(true);
		this.setImageResource(mKeyResArray[1]);
		this.setPadding(0, 0, 0, 0);
	}

	public PianoKeyView(Context context, int[] blackKeyResArray)
	{
		super(context);
		mKeyResArray = blackKeyResArray;
		this.setImageResource(mKeyResArray[1]);
		this.setScaleType(ScaleType.FIT_XY);
		this.setPadding(0, 0, 0, 0);
		// A zero C index makes onDraw skip all labels.
		mCIndex = 0;

	}

	public void setCIndex(int cIndex)
	{
		this.mCIndex = cIndex;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		width = right - left;
		height = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mCIndex != 0)
		{
			TextPaint blackPaint = new TextPaint();
			TextPaint blackPaintBold = new TextPaint();
				// A positive mTextSize overrides both sizes, with the bold one 3 larger; otherwise
				// 15 and 18 are used.
				setPaint(blackPaint, mTextSize > 0 ? (int) mTextSize : DEFAULT_TEXT_SIZE);
				setPaint(blackPaintBold, mTextSize > 0 ? (int) mTextSize + 3 : DEFAULT_BOLD_TEXT_SIZE);

				float width1 = blackPaintBold.measureText("C");
				float width2 = blackPaint.measureText("C1");
			// The int cast applies before the division: width 40 and width2 14.5 give (int) 25.5 =
			// 25, then 25 / 3 = 8.
			int x1 = (int) (width-width2)/3;
			int y = (int) (height - width2/3.0f);
				canvas.drawText("C" + mCIndex, x1, y, blackPaintBold);
				
				int x = (int) (width - width1)/3;
			 y = (int) (height - width1/3.0f);
			if (mIsCenterC)
			{
				// 中央C竖排绘制三行文字
				float cHeight = mTextSize>0?mTextSize:DEFAULT_TEXT_SIZE;
				// Starts one line height above the middle and steps down one line height for each
				// character.
				int cH = (int) (height/2-cHeight);
				canvas.drawText("中",x , cH ,blackPaintBold);
				cH = (int) (cH + cHeight);
				canvas.drawText("央", x, cH, blackPaintBold);
				cH = (int) (cH + cHeight);
				canvas.drawText("C", x, cH, blackPaintBold);
			}
			blackPaint.reset();
		}
	}

	private void setPaint(TextPaint p, int size)
	{
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0f);
		p.setColor(Color.GRAY);
		p.setTextSize(size);
	}

	/**
	 * 按下后自身选中颜色
	 * @param direction LEFT为0，RIGHT为1
	 */
	public void setSelfSelected(boolean selected, int direction)
	{
		// The image is swapped only when the direction changes, and direction indexes
		// mKeyResArray, so it must lie within that array. The selected state is set on every call.
		if(mCurrentDirection != direction)
		{
			this.setImageResource(mKeyResArray[direction]);
			mCurrentDirection = direction;
		}
		super.setSelected(selected);
	}

	private int index;

	@Deprecated
	public int getIndex()
	{
		return index;
	}

	@Deprecated
	public void setIndex(int index)
	{
		this.index = index;
	}

	private int width;
	private int height;

	/**
	 * 文字大小，大于0时替代默认字号
	 */
	public void setTextSize(float textSize)
	{
		this.mTextSize = textSize;
	}

}
