/*
 * Subclasses the image loader's default listener; both overrides only call the base class, so
 * loading callbacks behave as in the base listener.
 */
package lib.tan8.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener{
	/**
	 * Only the one-argument constructor sets defaultImageScaleType, and no method here reads
	 * either field.
	 */
	ImageView.ScaleType defaultImageScaleType, imageScaleType;


	public SimpleImageLoadingListener() {

	}
	public SimpleImageLoadingListener(ImageView.ScaleType defaultImageScaleType ) {
		this.defaultImageScaleType = defaultImageScaleType;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
	}

}
