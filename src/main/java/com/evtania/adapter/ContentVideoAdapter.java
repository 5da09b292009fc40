/*
 * Adapts a list of video entries into rows that show title, user name and cover image, reusing
 * rows through a ViewHolder kept as the view tag.
 */
package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.MusicContentVideo;
import com.evtania.util.TextUtil;

import java.util.List;

import lib.tan8.util.UILUtil;

public class ContentVideoAdapter extends BaseAdapter {
    private Context context;
    private List<MusicContentVideo.MusicContentVideoEntity> items;

    /**
     * The list is kept by reference, so the adapter shows its changes after notifyDataSetChanged.
     */
    public ContentVideoAdapter(Context context, List<MusicContentVideo.MusicContentVideoEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the row id.
        return i;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    @SuppressLint({"NewApi"})
    public View getView(int i, View view, ViewGroup viewGroup) {
        MusicContentVideo.MusicContentVideoEntity musicContentVideoEntity = this.items.get(i);
        ViewHolder viewHolder;
        // Only a new row is inflated and has its three views looked up. A recycled row reuses the
        // holder from its tag.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(this.context, R.layout.am, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) view.findViewById(R.id.dI);
            viewHolder.usernameText = (TextView) view.findViewById(R.id.dl);
            viewHolder.cover = (ImageView) view.findViewById(R.id.aW);
            view.setTag(viewHolder);
        }
        // All three fields are set on every bind, with nulls passed through TextUtil's empty-value
        // helpers, so values from a recycled row's earlier item are replaced.
        viewHolder.titleText.setText(TextUtil.nullToEmpty(musicContentVideoEntity.getTitle()));
        viewHolder.usernameText.setText(TextUtil.nullToEmpty(musicContentVideoEntity.getUsername()));
        UILUtil.setImage(viewHolder.cover, TextUtil.nullToEmptyString(musicContentVideoEntity.getImgurl()));
        return view;
    }

    static class ViewHolder {
        ImageView cover;
        TextView titleText;
        TextView usernameText;
    }
}
