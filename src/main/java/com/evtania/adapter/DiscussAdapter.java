package com.evtania.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.view.DiscussItemView;

import java.util.List;

import lib.tan8.view.XListView;

/**
 * Comment list of one discussion (a sheet's or a post's), one {@link DiscussItemView} per comment.
 * The adapter shows the caller's list object itself, so the caller fills it and calls
 * notifyDataSetChanged.
 */
public class DiscussAdapter extends BaseAdapter {

	/**
	 * Sent to the handler when a comment is tapped: arg1 is its position in the list, obj the
	 * comment.
	 */
	public static final int MSG_DISCUSS_CLICK = 0x5d01;

	private final List<MusicDiscussEnitity> list;
	private final Context context;
	/** Key of the discussion the comments belong to. */
	private final String discussKey;
	/** Whether tapping a comment is reported to the handler. */
	private final boolean clickable;
	private Handler handler;
	private XListView listView;

	public DiscussAdapter(List<MusicDiscussEnitity> list, Context context, String discussKey, boolean clickable) {
		this.list = list;
		this.context = context;
		this.discussKey = discussKey;
		this.clickable = clickable;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setListView(XListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscussItemView itemView;
		if (convertView instanceof DiscussItemView) {
			itemView = (DiscussItemView) convertView;
		} else {
			itemView = new DiscussItemView(context);
		}
		final MusicDiscussEnitity discuss = list.get(position);
		itemView.setDiscuss(discuss);
		if (clickable) {
			itemView.setOnBlackFontClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDiscussClick(position, discuss);
				}
			});
		} else {
			itemView.setOnBlackFontClick(null);
		}
		return itemView;
	}

	/**
	 * Brings the tapped comment to the top of the list and tells the handler.
	 */
	private void onDiscussClick(int position, MusicDiscussEnitity discuss) {
		if (listView != null) {
			listView.setSelection(position + listView.getHeaderViewsCount());
		}
		if (handler != null) {
			handler.obtainMessage(MSG_DISCUSS_CLICK, position, 0, discuss).sendToTarget();
		}
	}
}
