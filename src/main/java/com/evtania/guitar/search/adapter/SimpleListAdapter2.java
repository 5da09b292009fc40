/*
 * Supplies the count, item and id plumbing for a list adapter over an ArrayList and leaves
 * subclasses to create and fill the row views. A null items list counts as empty, and each item's
 * id is its position.
 */
package com.evtania.guitar.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class SimpleListAdapter2<T> extends BaseAdapter {

	protected ArrayList<T> items;

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is, so createView runs only for new rows and bindView must
		// reset every field it sets.
		if (view == null) {
			view = createView(parent);
		}
		bindView(view, position);
		return view;
	}

	public abstract View createView(ViewGroup parent);

	public abstract void bindView(View view, int position);

}
