/*
 * Draws a volume level: setProgress clamps the level and redraws, onMeasure asks for 180 by 40 dp,
 * and onDraw paints the panel first, then fifteen bars over it, lighting those the level reaches.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume level drawn as a row of bars on a dark rounded panel; bars up to the level are lit.
 */
public class VolumnView extends View {

	private static final int BAR_COUNT = 15;
	private static final int PANEL_COLOR = 0xaa000000;
	private static final int LIT_COLOR = Color.WHITE;
	private static final int DIM_COLOR = 0x55ffffff;

	/** 0-100 */
	private float percentage;

	/**
	 * One paint and one rect are reused for the panel and every bar, with the colour set before
	 * each draw, so onDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public VolumnView(Context context) {
		this(context, null);
	}

	public VolumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * @param percentage the volume, 0 (silent) to 100 (loudest); values outside are clamped
	 */
	public void setProgress(float percentage) {
		this.percentage = Math.max(0, Math.min(100, percentage));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = (int) (180 * density);
		int wantedHeight = (int) (40 * density);
		// resolveSize caps each wanted size at an AT_MOST limit and gives way to an EXACTLY size.
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float corner = 6 * density;
		paint.setColor(PANEL_COLOR);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, corner, corner, paint);

		float padding = 8 * density;
		float gap = 2 * density;
		// At density 1 and 180 px wide: (180 - 16 - 14 * 2) / 15 = 136 / 15, about 9.07 px per
		// bar.
		float barWidth = (width - 2 * padding - (BAR_COUNT - 1) * gap) / BAR_COUNT;
		// 100% lights every bar, 50% the first half: 7.5 rounds up to 8 of 15
		int lit = (int) Math.ceil(percentage * BAR_COUNT / 100f);
		for (int i = 0; i < BAR_COUNT; i++) {
			float left = padding + i * (barWidth + gap);
			paint.setColor(i < lit ? LIT_COLOR : DIM_COLOR);
			// Padding also insets bars top and bottom: 40 px high gives 24 px bars.
			rect.set(left, padding, left + barWidth, height - padding);
			canvas.drawRect(rect, paint);
		}
	}
}
