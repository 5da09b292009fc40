/*
 * Draws a background drawable, a guitar bitmap scaled to the view's height, and cyan dots for the
 * enabled lights at their string and fret positions. onSizeChanged computes the scale and the
 * bitmap rectangle from the setting's image size, so the setting must be set before the size is
 * known; otherwise the rectangle stays empty. onDraw maps each light through the setting's
 * spectrum and band values into view pixels. setLight replaces the light list and requests a
 * redraw with postInvalidate.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.util.EqGuitarSetting;

import java.util.ArrayList;

import lib.tan8.util.CommonConstant;

import org.cocos2dx.entity.GuitarLight;

public class GuitarEQView extends View {
	private EqGuitarSetting mGuitarSetting;
	private int mWidth;
	private int mHeight;
	/**
	 * The bitmap's target area in view pixels, centred horizontally and aligned to the bottom
	 * edge.
	 */
	Rect mGuitartRect = new Rect();
	private double mScale;
	private double preScaleRate = 0;
	double rateMin = 0.2;
	private boolean isInPivotEditMode = false;

	private ArrayList<GuitarLight> guitarLight=null;
	private Paint paint= new Paint();


	public GuitarEQView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0, 255, 255));
	}

	public void setGuitarSetting(EqGuitarSetting guitarSetting) {
		this.mGuitarSetting = guitarSetting;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight =  h;
		mWidth = w;

		if (mGuitarSetting != null && mGuitartRect != null) {
			double rawImageWidth = mGuitarSetting.imageWidth;
			double rawImageHeight = mGuitarSetting.imageHeight;

			// A portrait view leaves a 5% top margin. With h=1000, w=600 and an 400x800 image, the
			// scaled height is 950, mScale is 1.1875, the width is 475, and the rectangle is
			// 62..537 across and 50..1000 down.
			preScaleRate = (h > w)?0.95:1;

			//调整 图片的总高度，在屏幕中占的比例，例如：.95
			int calcScaleImageHeight = (int) (h *preScaleRate);

			// When the height is zero the previous rectangle and scale are kept.
			if (h != 0) {
				mScale = calcScaleImageHeight / rawImageHeight;
				double calcScaleImageWidth = rawImageWidth * mScale;

				mGuitartRect.left = (int) ((w - calcScaleImageWidth) / 2);
				mGuitartRect.top = h - calcScaleImageHeight;
				mGuitartRect.right = (int) ((w + calcScaleImageWidth) / 2);
				mGuitartRect.bottom = h;
			}
		}
	}

	public void setInPivotEditMode(boolean inPivotEditMode) {
		isInPivotEditMode = inPivotEditMode;
	}




	protected void onDraw(Canvas canvas) {
		if (mGuitarSetting == null) {
			return;
		}

		{
			if (mGuitarSetting.drawable != null) {
				mGuitarSetting.drawable.setBounds(0, 0, mWidth, mHeight);
				mGuitarSetting.drawable.draw(canvas);
			}
		}

		Bitmap guitar = mGuitarSetting.bitmap;
		if (guitar != null) {
			canvas.drawBitmap(guitar, null, mGuitartRect, paint);
		}

		{
			if(guitarLight!=null && guitarLight.size()!=0) {
				// The spectrum is read as [fret][string], and the length of its first row is used
				// as the string count.
				double[][] spectrum = mGuitarSetting.spectrum;
				double[] bandValues = EqGuitarSetting.selectBandValues();

				int stringsCount = spectrum[0].length;

				int frets = bandValues.length;

				final int x0 = mGuitartRect.left;
				final int y0 = mGuitartRect.top;
				// Setting values are converted to image pixels by scaleX and then to view pixels
				// by mScale, offset by the rectangle's corner.
				double scaleX = mGuitarSetting.imageWidth / mGuitarSetting.duration;

				for (int i = 0; i < guitarLight.size(); i++) {   //遍历第i块吉他频谱完，绘制第i组雷达光点
					GuitarLight light = guitarLight.get(i);
					if (!light.isEnable)
						continue;
					if (light.fret >= frets)
						continue;

					float y = (float) ((bandValues[light.fret] * mScale) * scaleX + y0);

					if (!light.isEnable)
						continue;

					// String numbers are reversed: with 6 strings, string 0 reads column 5. A
					// string number of 6 or more gives a negative index and is skipped.
					int stringIndex = stringsCount - 1 - light.string;

					if (stringIndex >= stringsCount || stringIndex < 0)
						continue;

					float x = (float) ((spectrum[light.fret][stringIndex] * mScale) * scaleX + x0); //乘以数组里对应点的值，绘制出单个雷达

					// Dot radius is 3 pixels, doubled to 6 when isCurrentUkelili returns true.
					float scaleFactor = CommonConstant.isCurrentUkelili() ? 2 : 1;

					canvas.drawCircle(x, y, 3 * scaleFactor, paint);
				}
			}
		}
	}

	/**
	 * Keeps the caller's list itself, not a copy. postInvalidate allows this call from a non-UI
	 * thread.
	 */
	public void setLight(ArrayList<GuitarLight> arrayLst){
		guitarLight = arrayLst;
		postInvalidate();

	}
}
