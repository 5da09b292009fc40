package com.evtania.ui.media;

import android.media.MediaPlayer;

import com.evtania.R;

/**
 * The clip is ready: the total time is shown, the first load jumps to the position saved before a
 * recreation, and playback and the progress refresh start.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	private final ClipPlayerActivity activity;

	VideoPreparedListener(ClipPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.totalTimeText.setText(activity.formatTime(activity.videoView.getDuration()));
		if (activity.firstLoad) {
			activity.firstLoad = false;
			if (activity.savedProgress > 0) {
				activity.videoView.seekTo(activity.savedProgress);
			}
		}
		activity.videoView.start();
		activity.playButton.setImageResource(R.drawable.selector_pause);
		activity.controlHandler.sendEmptyMessage(ControlHandler.MSG_PROGRESS);
	}
}
