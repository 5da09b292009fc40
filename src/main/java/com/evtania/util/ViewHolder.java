/*
 * Caches child views for each parent in a SparseArray kept as the parent's tag, so findViewById
 * runs once per id; the tag must hold nothing else or the cast fails.
 */
package com.evtania.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getCachedView(final View baseView, final int id) {
		SparseArray<View> holder = (SparseArray<View>) baseView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			baseView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			view = baseView.findViewById(id);
			holder.put(id, view);
		}
		return (T) view;
	}

}
