package com.evtania.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list checks and list helpers.
 */
public class ListUtil {

	/**
	 * True for null and for an empty collection.
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> list) {
		return !isEmpty(list);
	}

	/**
	 * Same size and equal elements in the same order. Two nulls are equal; null and a list are
	 * not.
	 */
	public static boolean isEqual(List<?> first, List<?> second) {
		if (first == second) {
			return true;
		}
		if (first == null || second == null || first.size() != second.size()) {
			return false;
		}
		for (int i = 0; i < first.size(); i++) {
			Object a = first.get(i);
			Object b = second.get(i);
			if (a == null ? b != null : !a.equals(b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Logs the size and the elements of the list under tag, at debug level.
	 */
	public static void logList(String tag, List<?> list) {
		if (list == null) {
			Logger.debug(tag, "null");
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("size=").append(list.size());
		for (int i = 0; i < list.size(); i++) {
			sb.append(i == 0 ? " [" : ", ").append(list.get(i));
		}
		if (!list.isEmpty()) {
			sb.append(']');
		}
		Logger.debug(tag, sb.toString());
	}

	/**
	 * Sets the list view's height to the sum of its rows and dividers, so that it shows every
	 * row when placed inside a scrolling parent. Without an adapter nothing changes.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
