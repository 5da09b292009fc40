/*
 * Feeds a list of ToolTeachEntity lessons into a list view, showing each row's one-based index,
 * lesson name and lesson title. Rows reuse recycled views. A new row is inflated once, its three
 * text views are looked up and kept in a ViewHolder stored as the view's tag, and later binds read
 * the holder back from that tag.
 */
package com.evtania.guitar.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtania.confusion.entity.ToolTeachEntity;
import com.evtania.guitar.R;

import java.util.List;

public class ToolTeachMaterialAdapter extends BaseAdapter {
    private Context context;
    private List<ToolTeachEntity> items;

    public ToolTeachMaterialAdapter(List<ToolTeachEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }

    static class ViewHolder {
        TextView indexView;
        TextView subtitleView;
        TextView titleView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ToolTeachEntity item = items.get(position);
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.r, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.bn);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.bl);
            holder.indexView = (TextView) convertView.findViewById(R.id.bm);
            convertView.setTag(holder);
        }
        // Index text is position plus one, so the first row shows 1 and the tenth shows 10.
        holder.indexView.setText((position + 1) + "");
        holder.titleView.setText(item.getLessonName());
        holder.subtitleView.setText(item.getLessonTitle());
        return convertView;
    }
}
