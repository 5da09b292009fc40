/*
 * Gives each musician one row, a single padded TextView showing the singer from the entry at that
 * position. A recycled TextView is reused as it is, and only its text is replaced.
 */
package com.evtania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtania.entity.MusicMusicianContent.MusicMusicianContentEnitity;

import java.util.List;

/**
 * Musician list: one row with the musician's name per entry. The adapter shows the caller's list
 * object itself, so the caller fills it and calls notifyDataSetChanged.
 */
public class MusicianAdapter extends BaseAdapter {

	private final List<MusicMusicianContentEnitity> musicians;
	private final Context context;

	public MusicianAdapter(List<MusicMusicianContentEnitity> musicians, Context context) {
		this.musicians = musicians;
		this.context = context;
	}

	@Override
	public int getCount() {
		return musicians == null ? 0 : musicians.size();
	}

	@Override
	public Object getItem(int position) {
		return musicians.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameText;
		// Only a TextView is reused; any other recycled view is passed over and a new styled one
		// is made.
		if (convertView instanceof TextView) {
			nameText = (TextView) convertView;
		} else {
			// 14 dp in pixels: at density 1.5 this is 21 px on every side.
			int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
			nameText = new TextView(context);
			nameText.setPadding(padding, padding, padding, padding);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			nameText.setTextColor(Color.BLACK);
		}
		// The text is set on every call, new or recycled, so a reused row never keeps an earlier
		// musician's name.
		nameText.setText(musicians.get(position).getSinger());
		return nameText;
	}
}
