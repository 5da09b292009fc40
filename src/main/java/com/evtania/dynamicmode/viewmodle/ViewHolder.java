/*
 * Binds a list item view to a cache of its child views and a position, with the holder storing
 * itself as the view's tag. obtain and obtainByModle either build a new holder or take the one
 * from a recycled view and update its position. findView looks each child up once by id and caches
 * it, and setText uses it to fill a TextView.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

	private SparseArray<View> views;

	private int position;

	private View convertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		// Inflated without a parent, so the layout root's params are not resolved against a
		// container.
		convertView = LayoutInflater.from(context).inflate(layoutId, null);
		convertView.setTag(this);
	}

	public ViewHolder(Context context, ViewGroup parent, View convertView,
			int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		this.convertView = convertView;
		this.convertView.setTag(this);
	}

	public static ViewHolder obtain(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {

		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		} else {
			// A non-null convertView must have been made through this class, since its tag is cast
			// to ViewHolder; layoutId is not used on reuse.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}



    public static ViewHolder obtainByModle(Context context, View convertView,
            ViewGroup parent, DTListModle itemModle, int position) {

        if (convertView == null) {
            // The item view comes from the template's createItemView rather than from a layout id.
            return new ViewHolder(context, parent, itemModle.createItemView(), position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		// Each id's lookup result is kept in the SparseArray. The cast to T is unchecked, so a
		// wrong expected type fails where the caller uses the result.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}

		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * Returns this so calls can chain, and id must name a TextView inside the item.
	 */
	public ViewHolder setText(int id, String text) {
		TextView view = findView(id);
		view.setText(text);
		return this;
	}

}
