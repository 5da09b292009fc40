package com.evtania.ui.media;

import android.widget.SeekBar;

/**
 * The clip seek bar runs 0-100 as a percentage of the duration; a drag by the user seeks there.
 * Example: 25 on a 120000 ms clip seeks to 30000 ms.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final ClipPlayerActivity activity;

	ProgressSeekListener(ClipPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		int position = progress * activity.videoView.getDuration() / 100;
		activity.videoView.seekTo(position);
		activity.currentTimeText.setText(activity.formatTime(position));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
