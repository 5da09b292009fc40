package com.evtania.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import lib.tan8.util.UILUtil;

/**
 * {@link SimpleListAdapter2} whose rows show images loaded with Universal Image Loader.
 */
public abstract class UILListAdapter2<T> extends SimpleListAdapter2<T> {

	public UILListAdapter2() {
		super();
	}

	public UILListAdapter2(Context context) {
		super(context);
	}

	public UILListAdapter2(Context context, ArrayList<T> list) {
		super(context, list);
	}

	/**
	 * Loads the image at the given URI (http, file, drawable...) into the view.
	 */
	public void setImage(ImageView imageView, String imageUri) {
		UILUtil.setImage(imageView, imageUri);
	}
}
