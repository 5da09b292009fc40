/*
 * Placeholder for missing content: a FrameLayout holding one centred child chosen by Model, which
 * is either a default image or an image above a caption for the error and empty states. setModel
 * rebuilds that child. setMsg and setImage then find its parts by the android.R.id.text1 and
 * android.R.id.icon ids, so they only work after setModel. bindList wraps an AdapterView and a new
 * placeholder in a FrameLayout and makes the placeholder the list's empty view.
 */
package com.evtania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;
import lib.tan8.util.TanDebug;

import org.apache.http.util.TextUtils;

public class NullDataView extends FrameLayout {

	private LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private Model model = Model.DefaultBg;
	private View mContentView;

	public NullDataView(Context context) {
		super(context);
		setModel(model);
	}

	public NullDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		String msg = null;
		Drawable image = null;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NullDataView);
			// The attribute integer indexes Model.values() in declaration order, so 0 is
			// DefaultBg, 1 is NoData and 2 is DataError; reordering the enum changes what layout
			// values mean.
			int index = array.getInt(R.styleable.NullDataView_model, 0);
			model = Model.values()[index];
			msg = array.getString(R.styleable.NullDataView_msg);
			image = array.getDrawable(R.styleable.NullDataView_image);
			array.recycle();
		}
		setModel(model);
		// applied after the content views exist, otherwise they are not found
		setMsg(msg);
		setImage(image);
	}

	/**
	 * The placeholder is attached only when the list's parent is a ViewGroup, and only then is it
	 * set as the empty view; otherwise it is returned detached.
	 */
	public static NullDataView bindList(final AdapterView list) {
		if(list == null){
			throw new IllegalArgumentException("AdapterView must be not null");
		}
		final Context ctx = list.getContext();
		final NullDataView nullDataView = new NullDataView(list.getContext());
		ViewParent viewParent = list.getParent();
		if (viewParent instanceof ViewGroup) {
			// Index and params are read before the list is removed so the wrapper takes the list's
			// exact slot, and removal must come before adding the list to the new frame, since a
			// view that already has a parent cannot be added again.
			final int index = ((ViewGroup) viewParent).indexOfChild(list);
			final ViewGroup.LayoutParams listParams = list.getLayoutParams();
			((ViewGroup) viewParent).removeView(list);
			final FrameLayout frameLayout = new FrameLayout(ctx);
			// The placeholder is added first, so the full-size list added after it draws on top;
			// AdapterView shows one or the other depending on whether its adapter is empty.
			frameLayout.addView(nullDataView);
			frameLayout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (listParams != null) {
				((ViewGroup) viewParent).addView(frameLayout, index, listParams);
			} else {
				((ViewGroup) viewParent).addView(frameLayout, index);
			}
			list.setEmptyView(nullDataView);
		}
		return nullDataView;
	}

	public NullDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Null is ignored; otherwise every child is discarded and rebuilt, so earlier setMsg, setImage
	 * or click-listener changes are lost.
	 */
	public void setModel(Model model) {
		if (model != null) {
			this.model = model;
			this.removeAllViews();
			mContentView = null;
			switch (model) {
				case DefaultBg:
					mContentView = createDefaultView();
					break;
				case DataError:
					mContentView = createDataErrorView();
					break;
				case NoData:
					mContentView = createNoDataView();
					break;
			}

			layoutParams.gravity = Gravity.CENTER;
			addView(mContentView, layoutParams);
		}
	}

	/**
	 * Null or empty text is ignored, and DefaultBg has no text1 view, so the call does nothing in
	 * that mode.
	 */
	public void setMsg(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			TextView textView = (TextView) findViewById(android.R.id.text1);
			if (textView != null) {
				textView.setText(msg);
			}
		}
	}

	public void setImage(Drawable d) {
		if (d != null) {
			ImageView imageView = (ImageView) findViewById(android.R.id.icon);
			if (imageView != null) {
				imageView.setImageDrawable(d);
			}
		}
	}

	/**
	 * Forwards to the content view rather than this frame, so only the centred content is
	 * clickable and the next setModel drops the listener.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mContentView.setOnClickListener(listener);
	}

	public View createDataErrorView() {
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(LinearLayout.VERTICAL);
		l.setGravity(Gravity.CENTER);

		ImageView imageView = createDefaultView();
		imageView.setImageResource(R.drawable.null_data_error);
		l.addView(imageView);

		TextView textView = createTextView();
		textView.setText(R.string.data_error);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 10, 0, 0);
		l.addView(textView);
		return l;
	}

	/**
	 * Reuses the error layout and swaps only the caption, so the no-data state keeps the error
	 * image.
	 */
	public View createNoDataView() {
		View view = createDataErrorView();
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(R.string.no_data);
		return view;
	}

	public ImageView createDefaultView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setId(android.R.id.icon);
		if(TanDebug.isOverSeas) {
			imageView.setImageResource(R.drawable.null_data_default_overseas);
		} else {
			imageView.setImageResource(R.drawable.null_data_default);
		}
		return imageView;
	}

	public TextView createTextView() {
		TextView textView = new TextView(getContext());
		textView.setId(android.R.id.text1);
		return textView;
	}

	public static enum Model {
		DefaultBg, NoData, DataError
	}
}
