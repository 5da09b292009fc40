/*
 * An ImageView that shows one decoded score page. setBitmap hides the view, frees the old bitmap
 * and decodes the page bytes, then posts the result so the view shows it again.
 */
package com.ralvora.piano.view.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;

import mylib.CLib;

public class Page extends ImageView {

	private int ypid ;
	private int page;
	Bitmap bmp;

	public Page(Context context) {
		super(context);
	}

	private String tag;
	private byte[] imageData;

	public void setBitmap(final int ypid , final int page) {
		this.ypid = ypid;
		this.page = page;
		// The view stays hidden when no bytes come back or decoding yields null, because only the
		// posted runnable makes it visible.
		setVisibility(GONE); 
		try {
			recycleBmp();
			imageData = CLib.readImgFile(this.ypid,this.page,CommonConstant.getCachePath());
			if(imageData != null){
				InputStream sbs=new ByteArrayInputStream(imageData);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
				opt.inTargetDensity = TanApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
				opt.inScaled = true;
				bmp = BitmapFactory.decodeStream(sbs,null,opt);
				sbs.close();
				if(bmp == null) return;
				// Posted so the image and visibility changes run on the view's UI thread.
				post(new Runnable() {
					public void run() {
						setImageBitmap(bmp);
						setVisibility(VISIBLE);
					}
				});

			}
		} catch (Exception e) {}
	}

	/**
	 * Returns the page number last set, or 0 before any setBitmap call; Pages compares it to find
	 * which page each of its three views holds.
	 */
	public int getN() {
		return page;
	}

	/**
	 * Recycles the bitmap only if one exists and is not already recycled, then drops the
	 * reference; returns this so calls can chain.
	 */
	public Page recycleBmp() {
		if(!(bmp == null || bmp.isRecycled())){
			bmp.recycle();
			bmp = null;
			System.gc();
		}
		return this;
	}

}
