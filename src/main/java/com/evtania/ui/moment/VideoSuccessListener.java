/*
 * Fills ContentMusicActivity's shareGrid from the video list answer, setting a new
 * VideoGridAdapter on each non-empty answer. The cells are built in code, not inflated. getView
 * finds a cell's parts by child index: 0 is the picture, 1 the title and 2 the uploader, the order
 * in which they are added.
 */
package com.evtania.ui.moment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evtania.entity.MusicContentVideo;
import com.evtania.entity.MusicContentVideo.MusicContentVideoEntity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

/**
 * The videos shared for this music fill the header's grid, one cell (picture, title, uploader)
 * per video. Without videos the grid is hidden.
 */
class VideoSuccessListener implements Response.Listener<MusicContentVideo> {

	private final ContentMusicActivity activity;

	VideoSuccessListener(ContentMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MusicContentVideo response) {
		List<MusicContentVideoEntity> videos = response == null || response.getData() == null ? null
				: response.getData().getResult();
		// A null response, missing data, or a null or empty result list all hide the grid. Any
		// adapter set earlier stays attached but is not visible.
		if (videos == null || videos.isEmpty()) {
			activity.shareGrid.setVisibility(View.GONE);
			return;
		}
		// Each answer gets its own adapter, which replaces the one from any earlier answer.
		activity.shareGrid.setAdapter(new VideoGridAdapter(videos));
		activity.shareGrid.setVisibility(View.VISIBLE);
	}

	class VideoGridAdapter extends BaseAdapter {

		private final List<MusicContentVideoEntity> videos;

		VideoGridAdapter(List<MusicContentVideoEntity> videos) {
			// Copies the references into a new list, so later changes to the response's list do
			// not change the grid's count.
			this.videos = new ArrayList<MusicContentVideoEntity>(videos);
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public MusicContentVideoEntity getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout cell;
			// Only LinearLayout cells, the kind built below, are reused; any other view triggers
			// building a new cell.
			if (convertView instanceof LinearLayout) {
				cell = (LinearLayout) convertView;
			} else {
				cell = new LinearLayout(activity);
				cell.setOrientation(LinearLayout.VERTICAL);
				// 100 dp in pixels, truncated; the picture is three quarters of that high, so at
				// density 2 it is 200 px and the picture 150 px tall.
				int size = (int) (100 * activity.getResources().getDisplayMetrics().density);
				ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size * 3 / 4));
				TextView titleText = new TextView(activity);
				titleText.setSingleLine(true);
				cell.addView(titleText);
				TextView userText = new TextView(activity);
				userText.setSingleLine(true);
				cell.addView(userText);
			}
			MusicContentVideoEntity video = getItem(position);
			// Null fields become empty strings, so a reused cell is fully overwritten with this
			// video's values rather than keeping the previous video's.
			UILUtil.setImage((ImageView) cell.getChildAt(0), video.getImgurl() == null ? "" : video.getImgurl());
			((TextView) cell.getChildAt(1)).setText(video.getTitle() == null ? "" : video.getTitle());
			((TextView) cell.getChildAt(2)).setText(video.getUsername() == null ? "" : video.getUsername());
			return cell;
		}
	}
}
