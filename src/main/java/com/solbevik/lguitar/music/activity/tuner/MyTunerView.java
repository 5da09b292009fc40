/*
 * Draws the fixed cent scale under the tuner wheel: a shaded in-tune band in the centre and 51
 * ticks across the width less 20 dp on each side. Every fifth tick is longer and labelled from
 * -150 to +150 in steps of 30 cents, and the zero tick runs the full height. A third of the scale
 * width per 100 cents is the same spacing MyTunerLoopView uses to place its wheel.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.util.WindowSize;

public class MyTunerView extends View {
	private Paint paint;
	private int height;
	private int scaleColor = Color.rgb(136, 136, 136);

	public MyTunerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One seventh of the screen height, the same height MyTunerLoopView takes.
		height = WindowSize.getHeight()/7;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		drawScale(canvas);

	}
	
	
	/**
	 * 绘制刻度尺 @param canvas
	 */
	private void drawScale(Canvas canvas) {
		try {
			int margin = WindowSize.dipToPx(20.0F);
			float mb_scalWidth = getWidth() - 2 * margin;

			paint.setColor(Color.argb(36, 208, 208, 208));

			// The band spans GDF1.tolerance semitones each side at a third of the scale per
			// semitone, so tolerance 0.15 on a 600 px scale gives 60 px.
			int wid4sucess = (int)(GDF1.tolerance * 2.0F / 3.0F * mb_scalWidth);
			canvas.drawRect(getWidth() / 2 - (float)wid4sucess / 2, 0, getWidth() / 2 + (float)wid4sucess / 2, height, paint);

			// 设置宽度
			paint.setStrokeWidth((float) 2.0);

			paint.setTextSize(22);
			paint.setAntiAlias(true);

			int rent = 5;

			for (int i = 0; i <= 50; i++) {

				if (i % rent == 0) {// rent 比例尺
					// Ticks 0, 5, ..., 50 map to labels -150, -120, ..., +150; tick 25 gives 0.
					int label = i / 5 * 30 - 150;
					if (label == 0) {
						paint.setColor(Color.argb(33, 150, 215, 221));
						canvas.drawLine((mb_scalWidth / 50) * i
								+ margin, height - 40,
								(mb_scalWidth / 50) * i +margin,
								0, paint);
					}else{
						paint.setColor(scaleColor);
						canvas.drawLine((mb_scalWidth / 50) * i
										+ margin, height - 40, (mb_scalWidth / 50) * i
										+ margin, height - 60, paint);
					}
					// Each label box is 15 dp wide and starts 8 dp left of its tick, so the
					// centred text sits over the tick.
					int labelLeft = (int) (margin + (mb_scalWidth / 50) * i- WindowSize
							.dipToPx(8.0F));
					if (label > 0) {
						drawText(canvas, "+" + label, labelLeft, height - 30, labelLeft
								+ WindowSize.dipToPx(15.0F), height - 10);
					} else {
						drawText(canvas, "" + label, labelLeft, height - 30, labelLeft
								+ WindowSize.dipToPx(15.0F), height - 10);
					}

				} else {
					paint.setColor(scaleColor);
					canvas.drawLine((mb_scalWidth / 50) * i
									+ margin, height - 40, (mb_scalWidth / 50) * i
									+ margin, height - 50, paint);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 显示文字
	private void drawText(Canvas canvas, String text, int l, int t, int r, int b) {
		Rect rect = new Rect(l, t, r, b);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(rect, paint);

		int textSize = 15;

		// 文字的大小

		paint.setTextSize(textSize);

		paint.setColor(scaleColor);

		// Paint.FontMetricsInt.top和Paint.FontMetricsInt.bottom指出了绘制文字时的上下边界
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();

		// Centres the text vertically by taking the box midpoint and backing out the average of
		// the font's top and bottom offsets from the baseline.
		int baseline = (rect.bottom + rect.top - fm.bottom - fm.top) / 2;

		// drawText()方法的第一个参数是需要绘制的文字字符串, 第二个是绘制的位置的x轴, 第三个是baseline
		paint.setTextAlign(Paint.Align.CENTER);

		canvas.drawText(text, rect.centerX(), baseline, paint);

	}

}
