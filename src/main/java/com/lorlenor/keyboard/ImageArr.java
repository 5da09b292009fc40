/*
 * Holds one key kind's normal, pressed, per-track pressed and per-track marked bitmaps.
 */
package com.lorlenor.keyboard;

import android.graphics.Bitmap;

public class ImageArr
{
	public static final int TRACK_MAX_COUNT = 4;

	public Bitmap bmp;
	public Bitmap bmp_down;
	public Bitmap[] bmp_downArr = new Bitmap[TRACK_MAX_COUNT];
	public Bitmap [] bmp_markArr = new Bitmap[TRACK_MAX_COUNT];
}
