/*
 * Draws a horizontal tuning ruler of 21 short white ticks spaced evenly between 20dp side margins,
 * with every fifth tick drawn taller. Its height comes from windowsHW.getBarHeight() rather than
 * the layout. Only the code constructor paints a black background; the XML constructor leaves the
 * background to the layout.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.WindowSize;

/**
 * 调音刻度绘制
 */
public class TunerScale extends View {
	
	/**
	 * Shared by both constructors and reused on every draw, so the setup is done once rather than
	 * per frame.
	 */
	private Paint paintForWhite = new Paint();
	
	public TunerScale(Context context) {
		super(context);
		paintForWhite.setTextAlign(Paint.Align.CENTER);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
		this.setBackgroundColor(Color.BLACK);
		
	}
	
	public TunerScale(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintForWhite.setTextAlign(Paint.Align.CENTER);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: width 1080 and a 20dp margin of 60px give an interval of 960 and a step of
		// 960/20 = 48, so ticks fall at x = 60, 108, ... 1020.
		int mMarginLeftAndRight = WindowSize.dipToPx(20.0f);	//远点偏移
		int mInterval = this.getWidth()-2*mMarginLeftAndRight;			//刻度盘的尺寸
		for(int i = 0; i <= 20; i++){
			paintForWhite.setStrokeWidth(2);
			// Indices 0, 5, 10, 15 and 20 get 4px ticks (y 100–104); all others get 2px ticks (y
			// 100–102).
			if(i%5==0){
				// The step is divided before it is multiplied, so any remainder is dropped: an
				// interval of 970 still steps by 48 and the last tick stops 10px short of the
				// right margin.
				canvas.drawLine(mMarginLeftAndRight + mInterval/20*i, 100, mMarginLeftAndRight + mInterval/20*i, 104, paintForWhite);
			}else {
				canvas.drawLine(mMarginLeftAndRight + mInterval/20*i, 100, mMarginLeftAndRight+mInterval/20*i, 102, paintForWhite);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width follows the parent's spec, while the height ignores heightMeasureSpec
		// entirely.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), windowsHW.getBarHeight());
	}

}
