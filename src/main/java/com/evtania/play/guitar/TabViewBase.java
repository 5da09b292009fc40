/*
 * Builds a cached fretboard bitmap and paints it as the view's background. The bitmap is a scaled
 * wood texture with 25 fret lines, inlay dots, 4 or 6 strings and an optional capo bar. While
 * building it, the code records fret centres, string heights and the dot radius, which subclasses
 * use to place notes. setCapo marks the board stale, and the next onDraw rebuilds it through
 * refreshBoard.
 */
package com.evtania.play.guitar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import lib.tan8.util.CommonConstant;

/**
 * 画谱子基础
 */
@SuppressLint("DrawAllocation")
public class TabViewBase extends View {
	public static int savedWidth = -1;
	public static int savedHeight = -1;
	public Paint paint;
	protected int capo;
	/**
	 * Set by setCapo. It makes the next onDraw rebuild the board.
	 */
	private boolean needsRedraw = false;
	private final double fretMargin = 10;

	/**
	 * Horizontal centre of each fret cell, filled by createBoardBitmap. Index 0 is the slot before
	 * the first fret line.
	 */
	public float[] fretPositions = new float[25];
	/**
	 * Only the first 4 or 6 entries are filled, one per drawn string.
	 */
	public float[] stringPositions = new float[12];
	public float dotRadius = 0;

	private Canvas boardCanvas;
	private Bitmap boardBitmap;
	private Context context;

	public boolean ukulele;
	private Bitmap boardImage;
	private Bitmap woodTexture;
	private Matrix drawMatrix;

	public TabViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		ukulele = CommonConstant.isCurrentUkelili();
		this.context = context;
		paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.i));
		paint.setAntiAlias(true);
	}

	public TabViewBase(Context context) {
		super(context);
		ukulele = CommonConstant.isCurrentUkelili();
		this.context = context;
		paint = new Paint();
		paint.setColor(this.getResources().getColor(R.color.i));
		paint.setAntiAlias(true);
	}

	/**
	 * Recycles the old board image, builds a new one and clears the stale flag.
	 */
	public void refreshBoard() {
		if (boardImage != null) {
			boardImage.recycle();
			boardImage = null;
		}
		boardImage = createBoardBitmap();
		needsRedraw = false;
	}

	/**
	 * 匹配内容的宽带和高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(WindowSize.getWidth(),
				GuitarPlayControl.getInstance().getTabBoardHeight());
	}

	/**
	 * 画指板背景，需要时重新生成
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The board is built on the first draw and again after a capo change.
		if (boardImage == null || needsRedraw)
			refreshBoard();
		if (drawMatrix == null)
			drawMatrix = new Matrix();
		canvas.drawBitmap(boardImage, drawMatrix, null);

	}

	private double scaledWidth;

	private Bitmap createBoardBitmap() {

		// The existing bitmap is returned only when dotRadius has been set, scaledWidth equals the
		// window width, and a bitmap exists.
		if (dotRadius > 0
				&& WindowSize.getWidth() == scaledWidth && boardBitmap != null)
			return boardBitmap;
		else {
			scaledWidth = WindowSize.getWidth();
			int realWidth = (int) scaledWidth;
			int realHeight = GuitarPlayControl.getInstance().getTabBoardHeight();
			boardBitmap = Bitmap.createBitmap(realWidth, realHeight,
					Bitmap.Config.RGB_565);
			if (woodTexture == null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				// The texture is decoded once at half resolution, then scaled to the view's
				// current width and the board height.
				opt.inSampleSize = 2;
				woodTexture = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.a, opt);
			}

			Bitmap tmpBit = Tools
					.scaleBitmap(woodTexture, getWidth(), realHeight);
			boardCanvas = new Canvas(boardBitmap);

			boardCanvas.drawBitmap(tmpBit, new Matrix(), paint);
			int number_strings = 6;
			if (ukulele)
				number_strings = 4;
			float[] neckMarketPositions = new float[25];

			float topMargin = 10;
			// Fret spacing works on 1.333 times the window width. Each fret takes what is left
			// divided by 17.817. For a 1000 px width: 1333/17.817 ≈ 74.8, then 1258.2/17.817 ≈
			// 70.6, so the spacing shrinks along the neck.
			scaledWidth = scaledWidth * 1.333;
			RectF rectF = null;
			for (int i = 0; i < 25; i++) {

				if (i == 0) {
					neckMarketPositions[0] = 0;
					// Index 0 draws a thick, half-transparent line at x 10. Later fret lines are 1
					// px and opaque.
					paint.setStrokeWidth(20);
					paint.setColor(Color.argb(125, 123, 123, 123));
				} else {
					scaledWidth -= neckMarketPositions[i - 1];

					neckMarketPositions[i] = (float) (scaledWidth / 17.817);
					paint.setStrokeWidth(1);
					paint.setColor(Color.argb(255, 69, 59, 49));
				}

				// draw fret
				boardCanvas.drawLine(
						neckMarketPositions[i] + topMargin, 0,
						neckMarketPositions[i] + topMargin, realHeight,
						paint);
				// The capo bar is 16 px wide, centred on the capo fret's cell, and inset 5 px from
				// the top and bottom.
				if (capo != 0 && capo == i) {
					Logger.debug("setCapo1", capo + "");
					rectF = new RectF(neckMarketPositions[capo] / 2
							+ topMargin - 8.0f, 5.0f,
							neckMarketPositions[capo] / 2 + topMargin
									+ 8.0f, realHeight - 5.0f);
				}

				// This is the midpoint of the cell between the previous fret line and this one.
				// With the 1000 px example, fret 1 lands at 10 + 74.8/2 ≈ 47.4.
				fretPositions[i] = neckMarketPositions[i] / 2 + topMargin;
				paint.setAntiAlias(true);
				paint.setColor(Color.argb(255, 69, 59, 49));
				float size = (float) realHeight / (number_strings * 3);
				// draw fret markers
				if (i == 5 || i == 9) {
					paint.setStyle(Paint.Style.FILL);
					boardCanvas
							.drawCircle(fretPositions[i], realHeight / 2, size,
									paint);

				} else if (i == 7 || i == 12) {
					boardCanvas.drawCircle(fretPositions[i],
							realHeight / 6 * 2, size, paint);
					boardCanvas.drawCircle(fretPositions[i],
							realHeight / 6 * 4, size, paint);
				}

				paint.setAntiAlias(false);
				topMargin += neckMarketPositions[i];
			}

			// draw the string 画横线
			paint.setStrokeWidth(1);
			paint.setColor(this.getResources().getColor(R.color.i));
			for (int i = 0; i < number_strings * 2; i++) {

				// Strings sit at the odd twelfths of the height for 6 strings. A 300 px board
				// gives y = 25, 75, …, 275, stored in stringPositions[0..5].
				if (i % 2 == 1) {
					int y = GuitarPlayControl.getInstance().getTabBoardHeight()
							* i / (number_strings * 2);

					boardCanvas.drawLine(0, y, realWidth, y, paint);

					stringPositions[i / 2] = y;

				}
			}
			if (rectF != null) {
				paint.setColor(Color.argb(255, 200, 200, 200));
				boardCanvas.drawRoundRect(rectF, 10, 10, paint);
				Logger.debug("setCapo", "rectF null");

			} else {
				Logger.debug("setCapo", "rectF null");
			}
			// The note radius is height over three times the string count. For example, 300/18 ≈
			// 16.7 for 6 strings.
			dotRadius = (float) realHeight / (number_strings * 3);
			return boardBitmap;
		}
	}

	public void setCapo(int capo) {
		// Setting the same capo again does not trigger a rebuild.
		if (this.capo != capo) {
			this.capo = capo;
			needsRedraw = true;
		}
	}

}
