package com.evtania.ui.media;

import android.media.MediaPlayer;

import com.evtania.R;

/**
 * The clip ended: the play button shows "play" and the bar and time stand at the end.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	private final ClipPlayerActivity activity;

	VideoCompletionListener(ClipPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playButton.setImageResource(R.drawable.selector_play);
		activity.seekBar.setProgress(activity.seekBar.getMax());
		activity.currentTimeText.setText(activity.totalTimeText.getText());
	}
}
