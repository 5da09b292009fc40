package com.evtania.ui.learn;

import android.widget.SeekBar;

/**
 * Seek bar of the lesson player. Its range is the video duration in ms. While the thumb is
 * dragged the note timer stops; on release the video jumps there and, if it is playing, the
 * timer starts again with a fresh signal, so no key stays down from before the jump.
 */
class SeekListener implements SeekBar.OnSeekBarChangeListener {

	private final PianoLearnPlayActivity activity;

	SeekListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.playPosition = progress;
			if (activity.timeText != null) {
				activity.timeText.setText(PlayHandler.formatTime(progress) + "/"
						+ PlayHandler.formatTime(Math.max(activity.videoView.getDuration(), 0)));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.playPosition = seekBar.getProgress();
		activity.cancelTimer("seek");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.videoView.seekTo(activity.playPosition);
		if (activity.videoView.isPlaying()) {
			activity.startSignalTimer();
		}
	}
}
