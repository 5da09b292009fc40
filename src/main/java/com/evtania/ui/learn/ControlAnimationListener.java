package com.evtania.ui.learn;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-down of the control bar by hiding it, so the next toggle slides it back in.
 */
class ControlAnimationListener implements Animation.AnimationListener {

	private final PianoLearnPlayActivity activity;

	ControlAnimationListener(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.controlBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
