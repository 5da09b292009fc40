/*
 * Draws a guitar or ukulele fretboard, horizontal when type_show is 1 and vertical otherwise, by
 * building a bitmap on the first draw and reusing it afterwards. A build scales a background image
 * to the board size and draws fret lines whose gaps shrink by a fixed fraction of a remaining
 * scale length. It adds marker dots at listed frets and evenly spaced string lines. Each build
 * also fills tabPressX with fret-centre positions along the neck, tabPressY with string positions,
 * and dotSize. The instrument settings are fixed when the view is constructed, and setType_show
 * forces a rebuild.
 */
package com.solbevik.lguitar.music.activity.chord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.DataUtil;

import lib.tan8.util.CommonConstant;

@SuppressLint("DrawAllocation")
public class TabViewBase extends View {
	public Paint paint;
	public int type_show;
	/**
	 * singlePress and doublePress hold fret indices that get one or two marker dots, found through
	 * DataUtil.indexOf.
	 */
	protected int stringNum, fretNum, singlePress[], doublePress[];
	/**
	 * Pixel offset from the board's start to the fret-0 line.
	 */
	private final double topspace = 10;
	/**
	 * Ratio of scale length to board length, used only by the vertical build.
	 */
	protected double rate;
	protected int tuning[];
	private Context context;
	private Bitmap bitmapGuitar;
	private Canvas mCanvas;
	/**
	 * Sized so that up to 25 frets and 12 strings fit, which covers both instruments set up below.
	 */
	public float[] tabPressX = new float[25], tabPressY = new float[12];
	/**
	 * Doubles as the "bitmap built" flag: it stays 0 until a build sets it, and while it is
	 * positive both builders return the cached bitmap. setType_show sets it back to 0.
	 */
	public float dotSize = 0;
	protected int[] turn;

	public TabViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		type_show = 1;
		// Each field reads the instrument setting at construction, so a later change of instrument
		// does not reach an existing view.
		stringNum = CommonConstant.isCurrentUkelili() ? 4 : 6;
		fretNum = CommonConstant.isCurrentUkelili() ? 17 : 25;
		singlePress = CommonConstant.isCurrentUkelili() ? new int[] { 5, 7, 10, 15 } : new int[] { 3, 5, 7, 9, 13, 15, 17, 19 };
		doublePress = CommonConstant.isCurrentUkelili() ? new int[] { 12 } : new int[] { 12, 24 };
		rate = CommonConstant.isCurrentUkelili() ? 1.65 : 1.333;
		tuning = CommonConstant.isCurrentUkelili() ? GDF.ukuleleTuning : GDF.guitarTuning;
		turn = CommonConstant.isCurrentUkelili() ? new int[] { 6, 3, 1, 5 } : new int[] { 3, 7, 5, 2, 6, 3 };

		this.context = context;
		paint = new Paint();
		paint.setColor(0xffffff00);
		paint.setAntiAlias(true);
	}

	public TabViewBase(Context context) {
		super(context);
		type_show = 1;
		stringNum = CommonConstant.isCurrentUkelili() ? 4 : 6;
		fretNum = CommonConstant.isCurrentUkelili() ? 17 : 25;
		singlePress = CommonConstant.isCurrentUkelili() ? new int[] { 5, 7, 10, 15 } : new int[] { 3, 5, 7, 9, 13, 15, 17, 19 };
		doublePress = CommonConstant.isCurrentUkelili() ? new int[] { 12 } : new int[] { 12, 24 };
		rate = CommonConstant.isCurrentUkelili() ? 1.65 : 1.333;
		tuning = CommonConstant.isCurrentUkelili() ? GDF.ukuleleTuning : GDF.guitarTuning;
		turn = CommonConstant.isCurrentUkelili() ? new int[] { 6, 3, 1, 5 } : new int[] { 3, 7, 5, 2, 6, 3 };

		this.context = context;
		paint = new Paint();
		paint.setColor(0xffffff00);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type_show == 1) {
			// Horizontal takes the parent's offered width and the bar height, matching the
			// horizontal bitmap.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), windowsHW.getBarHeight());
		} else {
			setMeasuredDimension(((int) (windowsHW.getScreenWidth() * 0.2)), windowsHW.getScreenHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			if (type_show == 1) {
				// An identity Matrix draws the cached bitmap at the top-left with no scaling.
				canvas.drawBitmap(guitarBgImgFroHeng(), new Matrix(), null);
			} else
				canvas.drawBitmap(guitarBgImgFroShu(), new Matrix(), null);
		}
	}

	private Bitmap guitarBgImgFroShu() {
		if (dotSize > 0) {
			return bitmapGuitar;
		}

		// Leaves 50dp below the board, rounded to pixels; at density 2 this subtracts 100.
		int tWidth = (int) (windowsHW.getScreenWidth() * 0.2), tHeight = windowsHW.getScreenHeight() - (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);

		bitmapGuitar = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);

		Bitmap bgImg = Tools.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.fretboard_vertical), tWidth, tHeight);

		mCanvas = new Canvas(bitmapGuitar);
		mCanvas.drawBitmap(bgImg, new Matrix(), paint);

		// Scale length is longer than the board. With tHeight 1000 and rate 1.333, remainingLength is 1333,
		// so fret 1 spacing is 1333/20.817 ≈ 64.0 and fret 2 is 1269/20.817 ≈ 61.0.
		double remainingLength = tHeight * rate;
		paint.setStrokeWidth(3);
		float[] paintSpace = new float[fretNum];
		float tempSpace = (float) topspace;
		for (int i = 0; i < fretNum; i++) {
			// Fret 0 has no gap, so its line sits at topspace.
			if (i == 0) {
				paintSpace[i] = 0;
			} else {
				// each fret is a fixed fraction of the remaining length
				remainingLength = remainingLength - paintSpace[i - 1];
				paintSpace[i] = (float) (remainingLength / 20.817);
			}
			paint.setColor(getResources().getColor(R.color.fret_line));
			mCanvas.drawLine(0, tempSpace + paintSpace[i], tWidth, tempSpace + paintSpace[i], paint);

			paint.setColor(Color.argb(255, 0, 0, 0));
			// Centre of the gap before fret i, where a note on that fret is placed.
			tabPressX[i] = tempSpace + paintSpace[i] / 2;
			paint.setAntiAlias(true);
			// dotR is 0 while i is 0 because paintSpace[1] is not yet set, but fret 0 is never a
			// marker; with paintSpace[1] 64 and 6 strings it is 64/5/4 = 3.2.
			float dotR = paintSpace[1] / (stringNum - 1) / 4;

			if (DataUtil.indexOf(singlePress, i) != -1) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.fret_line));
				mCanvas.drawCircle(tWidth / 2, tabPressX[i], dotR, paint);
				paint.setColor(Color.BLACK);
			} else if (DataUtil.indexOf(doublePress, i) != -1) {
				paint.setColor(getResources().getColor(R.color.fret_line));
				if (type_show == 1) {
					mCanvas.drawCircle(tabPressX[i], (float) (topspace + paintSpace[1] / (stringNum - 1) / 2), dotR, paint);
					mCanvas.drawCircle(tabPressX[i], (float) (topspace + paintSpace[1] - paintSpace[1] / (stringNum - 1) / 2), dotR, paint);
				} else {
					// Places the two dots near the outer strings, mirrored from each edge, using
					// integer division of tWidth.
					mCanvas.drawCircle((float) (topspace + tWidth / (stringNum - 1) / 2), tabPressX[i], dotR, paint);
					mCanvas.drawCircle(tWidth - tWidth / (stringNum - 1) / 2, tabPressX[i], dotR, paint);
				}
				paint.setColor(Color.BLACK);
			}
			// Resets the shared paint so later lines, including the strings after the loop, are
			// opaque, not antialiased and black.
			paint.setAlpha(255);
			paint.setAntiAlias(false);

			tempSpace += paintSpace[i];
		}
		paint.setStrokeWidth(1);
		// Only odd i draws, so each string sits at the centre of one of stringNum equal bands.
		for (int i = 0; i < stringNum * 2; i++) {
			if (i % 2 == 1) {
				// With tWidth 216 and 6 strings, the band step is 18 and strings fall at 18, 54,
				// 90, 126, 162 and 198.
				int x = i * (tWidth / (stringNum * 2));
				mCanvas.drawLine(x, 0, x, tHeight, paint);
				tabPressY[i / 2] = x;
			}
		}

		// With paintSpace[1] 64 and 6 strings, dotSize is 64/5/2 - 2 = 4.4. A result of 0 or less
		// means the cache check fails and the board is rebuilt on every draw.
		dotSize = paintSpace[1] / (stringNum - 1) / 2 - 2;
		return bitmapGuitar;

	}

	private Bitmap guitarBgImgFroHeng() {
		if (dotSize > 0) {
			return bitmapGuitar;
		}
		double screenWidth = windowsHW.getScreenWidth();
		int tWidth = (int) screenWidth, tHeight = windowsHW.getBarHeight();
		bitmapGuitar = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888);

		Bitmap bgImg = Tools.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.fretboard_horizontal), tWidth, tHeight);

		mCanvas = new Canvas(bitmapGuitar);
		mCanvas.drawBitmap(bgImg, new Matrix(), paint);

		paint.setStrokeWidth(3);
		float[] paintSpace = new float[fretNum];
		float tempSpace = (float) topspace;
		// Uses the fixed factor 1.333, not rate. With screenWidth 1000 the first gap is
		// 1333/17.817 ≈ 74.8 and the second is 1258.2/17.817 ≈ 70.6.
		double remainingLength = screenWidth * 1.333;
		for (int i = 0; i < fretNum; i++) {
			if (i == 0) {
				paintSpace[i] = 0;
			} else {
				// each fret is a fixed fraction of the remaining length
				remainingLength = remainingLength - paintSpace[i - 1];
				paintSpace[i] = (float) (remainingLength / 17.817);
			}
			paint.setColor(getResources().getColor(R.color.fret_line));
			mCanvas.drawLine(tempSpace + paintSpace[i], 0, tempSpace + paintSpace[i], tHeight, paint);

			paint.setColor(Color.argb(255, 0, 0, 0));
			tabPressX[i] = tempSpace + paintSpace[i] / 2;
			paint.setAntiAlias(true);
			float dotR = paintSpace[1] / (stringNum - 1) / 4;

			if (DataUtil.indexOf(singlePress, i) != -1) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.fret_line));
				// A single dot sits midway across the bar height.
				mCanvas.drawCircle(tabPressX[i], tHeight / 2, dotR, paint);
				paint.setColor(Color.BLACK);
			} else if (DataUtil.indexOf(doublePress, i) != -1) {
				paint.setColor(getResources().getColor(R.color.fret_line));
				// The double dots are positioned from topspace and paintSpace[1], not from
				// tHeight.
				mCanvas.drawCircle(tabPressX[i], (float) (topspace + paintSpace[1] / (stringNum - 1) / 2), dotR, paint);
				mCanvas.drawCircle(tabPressX[i], (float) (topspace + paintSpace[1] - paintSpace[1] / (stringNum - 1) / 2), dotR, paint);
				paint.setColor(Color.BLACK);
			}

			paint.setAlpha(255);
			paint.setAntiAlias(false);

			tempSpace += paintSpace[i];
		}
		paint.setStrokeWidth(1);
		for (int i = 0; i < stringNum * 2; i++) {
			if (i % 2 == 1) {
				// Multiplying before dividing keeps precision. With bar height 120 and 6 strings,
				// the strings fall at 10, 30, 50, 70, 90 and 110.
				int y = i * windowsHW.getBarHeight() / (stringNum * 2);
				mCanvas.drawLine(0, y, tWidth, y, paint);
				tabPressY[i / 2] = y;
			}
		}

		dotSize = paintSpace[1] / (stringNum - 1) / 2 - 2;
		return bitmapGuitar;

	}

	public int getFvPower() {
		// Each stored step lowers the result by 4 from 127, so a stored 5 gives 107.
		return 127 - context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE).getInt(AboutMenuInit.fvPowerKey, AboutMenuInit.fvPowerDefault) * 4;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * Clears the built bitmap and asks for a new measure and draw, which build it again in the new
	 * orientation.
	 */
	public void setType_show(int type_show) {
		this.type_show = type_show;
		// Clearing dotSize makes the next onDraw rebuild the bitmap in the new orientation.
		dotSize = 0;
		requestLayout();
		invalidate();
	}

}
