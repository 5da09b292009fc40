package com.evtania.ui.moment;

import android.graphics.Color;
import android.widget.TextView;

import com.evtania.R;

/**
 * A speed button of GeekLearnPlayActivity. Child index i selects speed i + 1: the button turns
 * yellow, the others white, and the current video is requested again at that speed from where it
 * was.
 */
class ItemClickListener implements android.view.View.OnClickListener {

	private final GeekLearnPlayActivity activity;
	private final int index;

	ItemClickListener(GeekLearnPlayActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(android.view.View v) {
		if (activity.speedIndex == index + 1) {
			return;
		}
		activity.speedIndex = index + 1;
		activity.selectedIndex = index;
		int selectedColor = activity.getResources().getColor(R.color.yellow);
		for (int i = 0; i < activity.speedBar.getChildCount(); ++i) {
			((TextView) activity.speedBar.getChildAt(i)).setTextColor(i == index ? selectedColor : Color.WHITE);
		}
		if (activity.currentEntity != null) {
			int position = activity.videoView.getCurrentPosition();
			activity.playEntity(activity.currentEntity);
			activity.videoView.seekTo(position);
		}
	}
}
