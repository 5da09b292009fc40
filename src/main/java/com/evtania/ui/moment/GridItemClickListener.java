/*
 * Starts ImageActivity with the tapped video's picture address in the "url" extra. A tap on an
 * item that is not a MusicContentVideoEntity, or whose picture address is empty, does nothing.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evtania.entity.MusicContentVideo.MusicContentVideoEntity;

/**
 * A cell of the video grid shows that video's picture full screen.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final ContentMusicActivity activity;

	GridItemClickListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the parent, so this works with whatever adapter the grid holds.
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof MusicContentVideoEntity)) {
			return;
		}
		String picture = ((MusicContentVideoEntity) item).getImgurl();
		if (TextUtils.isEmpty(picture)) {
			return;
		}
		Intent intent = new Intent(activity, ImageActivity.class);
		intent.putExtra("url", picture);
		activity.startActivity(intent);
	}
}
