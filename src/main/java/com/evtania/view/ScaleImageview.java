/*
 * A zoomable image: loadImage attaches a PhotoViewAttacher, loads the image at hdUrl through
 * UILUtil, and finishes the hosting Activity when the photo is tapped. It depends on the (Context,
 * String) constructor, which sets hdUrl and casts the context to Activity; the other constructors
 * leave both null.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evtania.listener.SetResultable;

import lib.tan8.util.UILUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScaleImageview extends ImageView {

	private PhotoViewAttacher mAttacher;
	private String hdUrl;
	private Activity context;

	@SuppressLint("NewApi")
	public ScaleImageview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ScaleImageview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScaleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageview(Context context) {
		super(context);
	}

	public ScaleImageview(Context context, String hdUrl) {
		this(context);
		this.hdUrl = hdUrl;
		this.context = (Activity) context;
	}

	/**
	 * Static, so the first loadImage builds one option set that every instance shares: a 200 ms
	 * delay, memory and disk caching, power-of-two downsampling and RGB_565 pixels.
	 */
	private static DisplayImageOptions options;

	public void loadImage() {
		mAttacher = new PhotoViewAttacher(this);
		this.mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Lets an Activity that implements SetResultable set its result before it
				// finishes.
				if(context instanceof SetResultable){
					((SetResultable) context).setResultToReturn();
				}
				context.finish();
			}
		});
		if (options == null) {
			options = new DisplayImageOptions.Builder().delayBeforeLoading(200).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		UILUtil.setImage(this, preUrl(hdUrl), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(context, "下载出错", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mAttacher.k();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		}, options);
	}

	public String preUrl(String url) {
		if (!url.startsWith("file:/")) {
			url = "file:/" + url;
		}
		Log.w("file", url);
		return url;
	}

}
