package com.evtania.ui.learn;

import android.media.MediaPlayer;

/**
 * First completion listener of the lesson video, in place until setupVideo installs
 * VideoEndListener: it only stops the note timer.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	private final PianoLearnPlayActivity activity;

	VideoCompletionListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.cancelTimer("onCompletion");
	}
}
