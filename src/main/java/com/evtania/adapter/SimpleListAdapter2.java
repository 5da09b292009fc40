package com.evtania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an {@link ArrayList}. A row view is made by {@link #newView(ViewGroup)} only
 * when the list has none to recycle, and {@link #bindView(View, int)} fills it every time.
 */
public abstract class SimpleListAdapter2<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected ArrayList<T> list;

	/**
	 * Without a context; the first row asks its list for one.
	 */
	public SimpleListAdapter2() {
		this.list = new ArrayList<T>();
	}

	public SimpleListAdapter2(Context context) {
		this(context, new ArrayList<T>());
	}

	public SimpleListAdapter2(Context context, ArrayList<T> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Shows the given list, the same object, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public void setList(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContext == null) {
			mContext = parent.getContext();
			inflater = LayoutInflater.from(mContext);
		}
		View view = convertView;
		if (view == null) {
			view = newView(parent);
		}
		bindView(view, position);
		return view;
	}

	public abstract View newView(ViewGroup parent);

	public abstract void bindView(View view, int position);
}
