package com.evtania.ui.moment;

import android.widget.SeekBar;

/**
 * The seek bar range is the video duration, so a position set by the user goes straight to
 * seekTo when the thumb is released.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final GeekLearnPlayActivity activity;

	SeekBarListener(GeekLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.timeView.setText(activity.formatTime(progress) + "/"
					+ activity.formatTime(activity.videoView.getDuration()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.videoView.seekTo(seekBar.getProgress());
	}
}
