/*
 * ImageView that loads one page image by id and page number from a cache, using one of two readers
 * chosen by TanDebug.isOverSeas. It decodes the image as RGB_565 at the display density and shows
 * it through post. Any failure is printed and posted to the default EventBus as an
 * ImageLoadException.
 */
package com.lorlenor.view.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lorlenor.entity.ImageLoadException;
import com.evtania.util.FileUtil;
import com.evtania.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

import mylib.CLib;

import org.greenrobot.eventbus.EventBus;

public class Page extends ImageView {

	private Bitmap bmp;

	private int page = 0;
	private int ypid=0;
	private String tag;
	private byte[] imageData;

	public Page(Context context) {
		super(context);
	}

	public int getN() {
		return page;
	}

	public void setBitmap(final int mypid,final int pageNum) {
		ypid=mypid;
		page=pageNum;


		// Hidden until a new bitmap is decoded, and it stays hidden when no data is found.
		setVisibility(GONE);

		try {
			recycleBmp();
			if (TanDebug.isOverSeas) {
				imageData = FileUtil.readCacheFile(
						ypid, page);// 常规全球版本
			} else {
				imageData = CLib.readImgFile(ypid, page, CommonConstant.getCachePath());
			}
			if (imageData != null) {
				InputStream is = new ByteArrayInputStream(imageData);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTargetDensity = TanApplication.getContext().getResources()
						.getDisplayMetrics().densityDpi;
				options.inScaled = true;
				options.inPurgeable = true;

				bmp = BitmapFactory.decodeStream(is, null, options);
				is.close();
				// An undecodable byte array becomes an exception so it takes the failure path.
				if (bmp == null) throw new java.io.IOException("Image could not be decoded");



				post(new Runnable() {
					@Override
					public void run() {
						setImageBitmap(bmp);
						setVisibility(VISIBLE);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			ImageLoadException ex=new ImageLoadException();
			ex.e=e;
			EventBus.getDefault().post(ex);
			if (TanDebug.mIsDebug) {
				Logger.info("setbitmap", new Throwable(e).toString());
			}
		}
	}

	/**
	 * Frees the bitmap only if present and not yet recycled, and returns this for chaining.
	 */
	public Page recycleBmp(){
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			bmp = null;
			System.gc();
		}
		return this;
	}
}
