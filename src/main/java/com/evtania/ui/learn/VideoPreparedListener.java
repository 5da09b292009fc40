package com.evtania.ui.learn;

import android.media.MediaPlayer;
import android.view.View;

import com.evtania.R;

/**
 * The lesson video is ready: the spinner goes, the seek bar range becomes the duration in ms and
 * the note timer starts with the video.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	private final PianoLearnPlayActivity activity;

	VideoPreparedListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.progressBar.setVisibility(View.GONE);
		activity.seekBar.setMax(activity.videoView.getDuration());
		activity.playButton.setBackgroundResource(R.drawable.media_pauseing);
		activity.startSignalTimer();
	}
}
