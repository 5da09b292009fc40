package com.evtania.ui.learn;

import android.media.MediaPlayer;

import com.evtania.R;

/**
 * The lesson video reached its end: the note timer stops, the play button shows "play" again
 * and the seek bar stands at the end.
 */
class VideoEndListener implements MediaPlayer.OnCompletionListener {

	private final PianoLearnPlayActivity activity;

	VideoEndListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.cancelTimer("onVideoEnd");
		activity.playButton.setBackgroundResource(R.drawable.media_play);
		activity.seekBar.setProgress(activity.seekBar.getMax());
	}
}
