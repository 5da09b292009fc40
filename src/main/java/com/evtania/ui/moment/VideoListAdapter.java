/*
 * Shows the owner screen's video list as two-line rows using the platform layout. It reads
 * videoEntities and newVideoList from the owner on every call instead of copying them, so the rows
 * follow the owner's changes once notifyDataSetChanged is called. Found views are cached in a
 * ViewHolder kept in each row's tag.
 */
package com.evtania.ui.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtania.R;
import com.evtania.entity.LearnVideoEntity;

/**
 * Rows of GeekLearnPlayContentActivity's videoEntities: the video name, and below it a "new"
 * mark while the video's vid is still in the screen's newVideoList.
 */
class VideoListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * The owner's videoEntities and newVideoList are read on every call, so they must already
	 * exist when the list first asks for rows.
	 */
	private final GeekLearnPlayContentActivity owner;

	VideoListAdapter(Context context, GeekLearnPlayContentActivity owner) {
		this.context = context;
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return owner.videoEntities.size();
	}

	@Override
	public LearnVideoEntity.LearnVideoListEntity getItem(int position) {
		return owner.videoEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(android.R.id.text1);
			holder.subText = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LearnVideoEntity.LearnVideoListEntity entity = getItem(position);
		holder.titleText.setText(entity.getName());
		// A null vid never counts as new. Otherwise contains decides, by the list's equality
		// check.
		boolean isNew = entity.getVid() != null && owner.newVideoList.contains(entity.getVid());
		holder.subText.setText(isNew ? context.getString(R.string.community_video_new) : "");
		// GONE rather than empty text, so a row that is not new shows only its name line.
		holder.subText.setVisibility(isNew ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView subText;
	}
}
