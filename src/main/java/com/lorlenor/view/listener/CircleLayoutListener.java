/*
 * Chainable setup contract that takes a centre view, an array of view lists, radii and a layout
 * call, each returning the listener.
 */
package com.lorlenor.view.listener;

import android.view.View;

import java.util.ArrayList;

public interface CircleLayoutListener {
	public CircleLayoutListener setCenterView(View view);

	public CircleLayoutListener setCircleViewList(ArrayList<View>[] vlist);

	public CircleLayoutListener setRadius(int[] radius);

	public CircleLayoutListener autoLayout();
}
