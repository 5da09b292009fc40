package com.evtania.ui.learn;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the video shows or hides the control bar.
 */
class VideoTouchListener implements View.OnTouchListener {

	private final PianoLearnPlayActivity activity;

	VideoTouchListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.toggleControls();
		}
		return true;
	}
}
