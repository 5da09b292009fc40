package com.evtania.device.led;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the guitar's LED fretboard: a grid of 6 strings by 32 frets. showPattern takes one
 * character per LED, string by string, '1' for lit; "1" followed by 191 "0" lights the first LED
 * of the first string.
 */
public class LedPatternView extends View {

	public static final int STRINGS = 6;
	public static final int FRETS = 32;

	private final boolean[] lit = new boolean[STRINGS * FRETS];
	private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String pattern = "";

	public LedPatternView(Context context) {
		this(context, null);
	}

	public LedPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onPaint.setColor(Color.RED);
		onPaint.setStyle(Paint.Style.FILL);
		offPaint.setColor(Color.GRAY);
		offPaint.setStyle(Paint.Style.STROKE);
		offPaint.setStrokeWidth(1);
	}

	/**
	 * Characters past the grid are ignored; LEDs past the end of a shorter pattern are off.
	 */
	public void showPattern(String bits) {
		pattern = bits == null ? "" : bits;
		for (int i = 0; i < lit.length; ++i) {
			lit[i] = i < pattern.length() && pattern.charAt(i) == '1';
		}
		invalidate();
	}

	public String getPattern() {
		return pattern;
	}

	public boolean isLit(int string, int fret) {
		return lit[string * FRETS + fret];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float cellWidth = width / (float) FRETS;
		float cellHeight = height / (float) STRINGS;
		float radius = Math.min(cellWidth, cellHeight) * 0.35f;
		for (int string = 0; string < STRINGS; ++string) {
			float cy = getPaddingTop() + cellHeight * (string + 0.5f);
			for (int fret = 0; fret < FRETS; ++fret) {
				float cx = getPaddingLeft() + cellWidth * (fret + 0.5f);
				canvas.drawCircle(cx, cy, radius, isLit(string, fret) ? onPaint : offPaint);
			}
		}
	}
}
