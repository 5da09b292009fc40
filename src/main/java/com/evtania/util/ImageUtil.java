/*
 * Provides a blur for bitmaps and a dimming helper for touched views. blur makes or reuses a
 * mutable bitmap and runs a horizontal and then a vertical pass of triangle-weighted sliding sums
 * over its pixels. It then writes the result back. setDimmed swaps a color-matrix filter on the
 * view's background, and the touch listener calls it on press and release.
 */
package com.evtania.util;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片处理小工具
 */
public class ImageUtil{

	/**
	 * A 4x5 color matrix with rows for red, green, blue and alpha, whose last column is an offset;
	 * this one leaves colors unchanged.
	 */
	public static final float [] IDENTITY_MATRIX = {
			1, 0, 0, 0, 0, 
			0, 1, 0, 0, 0, 
			0, 0, 1, 0, 0, 
			0, 0, 0, 1, 0, 
	};
	
	/**
	 * Scales red, green and blue by 0.8 and keeps alpha, so a channel value of 255 becomes 204.
	 */
	public static final float [] DIM_MATRIX = {
			0.8f, 0, 0, 0, 0, 
			0, 0.8f, 0, 0, 0, 
			0, 0, 0.8f, 0, 0, 
			0, 0, 0, 1, 0, 
	};

	/**
	 * With inPlace, the source itself is returned and must already be mutable for setPixels.
	 * Otherwise a mutable copy is made and the source is recycled, so the caller must not use it
	 * again.
	 */
	private static Bitmap mutableCopy(Bitmap source, boolean inPlace){
		if(inPlace){
			return source;
		}
		Bitmap copy = source.copy(source.getConfig(), true);
		source.recycle();
		return copy;
	}
	
	/**
	 * 模糊化方法
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean inPlace){
		// A radius under 1 returns null. A radius of 1 returns the bitmap unblurred, but only
		// after the copy step has recycled the source when inPlace is false.
		if(radius < 1){
			return null;
		}
		
		Bitmap sourceCopy = mutableCopy(source, inPlace);

		if(radius == 1) return sourceCopy;

		int width = sourceCopy.getWidth();
		int height = sourceCopy.getHeight();
		int [] pix = new int[width * height];
		sourceCopy.getPixels(pix, 0, width, 0, 0, width, height);

		int widthMinus = width - 1;
		int heightMinus = height - 1;
		int size = width * height;
		int wh = radius + radius + 1;

		int [] r = new int[size];
		int [] g = new int[size];
		int [] b = new int[size];

		int rsum, gsum, bsum, p, yi, yw;

		int [] vmin = new int[Math.max(width, height)];

		// Each output is a sum weighted radius+1-|i| over the window, and those weights total
		// (radius+1)^2; dv divides by that through a lookup. With radius 2, wh is 5, the weights
		// 1,2,3,2,1 sum to 9, and the table has 9*256 entries, enough for the largest sum 255*9.
		int dv_size = ((wh + 1) / 2) * ((wh + 1) / 2) * 256;
		int [] dv = new int[dv_size];

		for(int i = 0; i < dv_size; i++){
			dv[i] = (i / (((wh + 1) / 2) * ((wh + 1) / 2)));
		}

		int [][] stack = new int[wh][3];
		int stackpointer;
		int stackstart;
		int [] sir;
		int rbs;
		int routsum, goutsum, boutsum;
		int rinsum, ginsum, binsum;

		yw = yi = 0;

		// Horizontal pass: for each row, fill the stack with the window around x=0, clamping left
		// indices to the first pixel. outsum holds the left half with the centre, and insum holds
		// the right half.
		for(int y = 0; y < height; y++){
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			for(int i = -radius; i <= radius; i++){
				p = pix[yi + Math.min(widthMinus, Math.max(i, 0))];
				sir = stack[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);
				rbs = (radius + 1 - Math.abs(i));
				rsum += sir[0] * rbs;
				gsum += sir[1] * rbs;
				bsum += sir[2] * rbs;
				if(i > 0){
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				}else{
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}
			stackpointer = radius;

			// Each step writes the average and then slides the window. Subtracting outsum lowers
			// the left weights, and the oldest entry leaves outsum. The pixel at x+radius+1,
			// clamped to the last column, takes its slot and joins insum, and the new centre moves
			// from insum to outsum.
			for(int x = 0; x < width; x++){

				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stackstart = stackpointer - radius + wh;
				sir = stack[stackstart % wh];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if(y == 0){
					// The clamped source columns are the same for every row, so they are computed
					// on the first row only.
					vmin[x] = Math.min(x + radius + 1, widthMinus);
				}
				p = pix[yw + vmin[x]];

				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackpointer = (stackpointer + 1) % wh;
				sir = stack[(stackpointer) % wh];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi++;
			}
			yw += width;
		}
		// Vertical pass over the r, g, b planes. max(0, yp) clamps the window at the top, and yp
		// stops advancing at the last row, so edge rows repeat.
		for(int x = 0; x < width; x++){
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			int yp = -radius * width;
			for(int i = -radius; i <= radius; i++){
				yi = Math.max(0, yp) + x;

				sir = stack[i + radius];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				rbs = (radius + 1 - Math.abs(i));

				rsum += r[yi] * rbs;
				gsum += g[yi] * rbs;
				bsum += b[yi] * rbs;

				if(i > 0){
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				}else{
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				if(i < heightMinus){
					yp += width;
				}
			}

			yi = x;
			stackpointer = radius;

			for(int y = 0; y < height; y++){

				// Alpha comes from the original pixel, because the r, g, b planes carry no alpha.
				pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stackstart = stackpointer - radius + wh;
				sir = stack[stackstart % wh];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if(x == 0){
					// This time vmin stores row offsets (row times width); they are filled on
					// column 0 and reused for the other columns.
					vmin[y] = Math.min(y + radius + 1, heightMinus) * width;
				}
				p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackpointer = (stackpointer + 1) % wh;
				sir = stack[stackpointer];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi += width;
			}
		}

		sourceCopy.setPixels(pix, 0, width, 0, 0, width, height);

		return sourceCopy;
	}
	
	/**
	 * Dims the background on press and restores it on release; returning false leaves the event to
	 * other handlers.
	 */
	private static View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				setDimmed(v, true);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				setDimmed(v, false);
			}
			return false;
		}
	};
	
	public static void setDimmed(View v, boolean dimmed){
		// The view must have a background, and a new filter object is built on every call.
		v.getBackground().setColorFilter(new ColorMatrixColorFilter(dimmed ? DIM_MATRIX : IDENTITY_MATRIX));
	}
}
