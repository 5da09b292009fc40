/*
 * Paints a fretboard image into a bitmap sized to the screen width and the session's page height:
 * fret lines, inlay dots, six string lines and an optional selected-fret box. While painting it
 * fills in fretX (the horizontal centre of each of 25 fret slots), stringY (the height of each
 * string line) and dotRadius, which subclasses read to place markers. The bitmap is built again
 * when dotRadius is 0 or scaleLength differs from the screen width. The class also provides
 * zero-padded binary strings, two volume values from the "guitarSetting" preferences and the
 * application's Bluetooth controller.
 */
package com.evtania.paly.guitar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.util.DensityUtil;
import com.solbevik.bluetooth.BlueToothCrlt;
import com.solbevik.bluetooth.SocketApplication;
import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;

@SuppressLint("DrawAllocation")
public class TabViewBase extends View {

	/**
	 * Left offset in pixels of fret 0; every fret position is shifted right by it.
	 */
	private final double margin = 10;
	private Context context;
	private Bitmap bitmap;
	private Canvas canvas;
	public Paint linePaint;
	private int selectedFret;
	/**
	 * Only stringY[0..5] are ever assigned, by drawFretboard.
	 */
	public float[] fretX = new float[25];
	public float[] stringY = new float[12];
	public float dotRadius = 0;// 知音符结点范围，绘制乐谱时需要使用

	private SocketApplication app;

	public TabViewBase(Context context) {
		super(context);
		this.context = context;
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.gray_regular));
		linePaint.setAntiAlias(true);
		// The application context must be a SocketApplication, or this cast throws
		// ClassCastException.
		app = (SocketApplication) context.getApplicationContext();
	}

	public TabViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.gray_regular));
		linePaint.setAntiAlias(true);
		app = (SocketApplication) context.getApplicationContext();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs, so the size is always screen width by page height.
		int width = DensityUtil.getScreenWidth();
		int height = ScoreSession.getInstance(getContext()).getPageHeight();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap fretboard = drawFretboard();
		canvas.drawBitmap(fretboard, new Matrix(), null);
	}

	// redraws the cached fretboard only on first use or when the screen width changed
	private Bitmap drawFretboard() {
		double scaleLength4 = DensityUtil.getScreenWidth();
		if (dotRadius > 0 && scaleLength4 == scaleLength) {
		} else {
			scaleLength = DensityUtil.getScreenWidth();
			int width = (int) scaleLength;
			int height = ScoreSession.getInstance(context).getPageHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Bitmap b = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.fretbords);
			// The background is scaled to the view's current width, which can differ from the
			// bitmap's screen width.
			b = Tools.scaleBitmap(b, getWidth(), height);

			canvas = new Canvas(bitmap);
			canvas.drawBitmap(b, new Matrix(), linePaint);
			float[] length = new float[25];
			// Fret 1 gets the working length divided by 17.817, and each later fret gets what is
			// left after subtracting the previous fret. With width 1080 the working length is
			// 1439.64, fret 1 is 80.8 and fret 2 is 76.3.
			scaleLength *= 1.333;
			float x = (float) margin;
			float y = 0;
			RectF rect = null;
			for (int i = 0; i < length.length; i++) {

				// Fret 0 has zero length and becomes a 20-pixel semi-transparent line at x =
				// margin.
				if (i == 0) {
					length[i] = 0;
					linePaint.setStrokeWidth(20.0f);
					linePaint.setColor((int) Color.argb(125, 0x7b, 0x7b, 0x7b));
				} else {
					double loss = length[i - 1];
					scaleLength -= loss;
					length[i] = (float) (scaleLength / 17.817);
					linePaint.setStrokeWidth(1.0f);
					linePaint.setColor((int) Color.argb(255, 0x45, 0x3b, 0x31));
				}
				canvas.drawLine(length[i] + x, y, length[i] + x, height,
						linePaint);

				// A box 16 pixels wide, centred on the selected slot. Fret 0 is never boxed, and a
				// later setSelectedFret shows only when the bitmap is built again.
				if (selectedFret != 0 && selectedFret == i) {
					rect = new RectF(length[selectedFret] / 2 + x - 8, 5,
							length[selectedFret] / 2 + x + 8, height - 5);
				}
				// x is margin plus the lengths of all earlier slots, so fretX[0] is 10 and
				// fretX[1] is 10 + 80.8/2 in the example above.
				fretX[i] = length[i] / 2 + x;// 指板上使用的已包含margin

				linePaint.setAntiAlias(true);
				linePaint.setColor((int) Color.argb(255, 0x45, 0x3b, 0x31));
				float square = (float) height / 18;
				// Inlays have radius height/18: one centred dot at frets 5 and 9, and a pair at
				// one third and two thirds of the height at frets 7 and 12. The FILL style set at
				// fret 5 stays on linePaint for all later drawing.
				if (i == 5 || i == 9) {
					linePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(fretX[i], height / 2, square, linePaint);
				} else if (i == 7 || i == 12) {
					canvas.drawCircle(fretX[i], height / 6 * 2, square,
							linePaint);
					canvas.drawCircle(fretX[i], height / 6 * 4, square,
							linePaint);
				}
				linePaint.setAntiAlias(false);
				x += length[i];

			}
			linePaint.setStrokeWidth(1.0f);
			linePaint.setColor(getResources().getColor(R.color.gray_regular));
			// Strings lie at odd twelfths of the page height. With height 600, i = 1, 3, …, 11
			// gives y = 50, 150, …, 550, stored in stringY[0..5].
			for (int i = 0; i < 12; i++) {
				if (i % 2 == 1) {
					y = ScoreSession.getInstance(context).getPageHeight() * i
							/ 12;
					canvas.drawLine(0, y, width, y, linePaint);
					stringY[i / 2] = y;
				}
			}

			if (rect != null) {
				linePaint.setColor((int) Color.argb(255, 200, 200, 200));
				canvas.drawRoundRect(rect, 10, 10, linePaint);
			}
			// dotRadius becomes positive here, one of the two values checked at the start of
			// drawFretboard.
			dotRadius = (float) height / 18;
		}
		return bitmap;
	}

	/**
	 * Holds the working length left at the end of the last build; it is compared with the screen
	 * width at the start of drawFretboard.
	 */
	private double scaleLength;

	public void setSelectedFret(int selectedFret) {
		this.selectedFret = selectedFret;
	}

	/**
	 * Left-pads with zeros to at least bits digits and returns longer strings whole; (5, 7) gives
	 * 0000101.
	 */
	public static String toPaddedBinary(final int n, final int bits) {
		final StringBuilder sb = new StringBuilder(Integer.toBinaryString(n));
		while (sb.length() < bits) {
			sb.insert(0, "0");
		}
		return sb.toString();
	}

	public int getFvVolume() {
		SharedPreferences preference = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
		// Each stored step lowers the volume by 4 from 127, so a stored 5 gives 107, binary
		// 1101011. A stored value above 31 gives a negative result.
		int volume = 127 - preference.getInt(AboutMenuInit.fvPowerKey, AboutMenuInit.fvPowerDefault) * 4;
		return volume;

	}

	public int getBvVolume() {
		SharedPreferences preference = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
		// Same scale as getFvVolume, read from the bvPower key.
		int volume = 127 - preference.getInt(AboutMenuInit.bvPower, AboutMenuInit.bvPowerDefault) * 4;
		return volume;
	}

	public BlueToothCrlt getBluetooth() {
		// TabView checks this result for null before sending.
		return app.getBtc();
	}
}
