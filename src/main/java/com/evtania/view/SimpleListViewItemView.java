/*
 * A FrameLayout for list items whose three constructors all route through init(context), so setup
 * placed there applies however the view is created.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleListViewItemView extends FrameLayout {

	public SimpleListViewItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SimpleListViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimpleListViewItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

	}
}
