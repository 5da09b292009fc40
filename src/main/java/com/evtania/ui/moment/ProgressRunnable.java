package com.evtania.ui.moment;

/**
 * Keeps the LED pattern in step with the video: every 100 ms the frames due at the current
 * second are shown. playEntity posts it when the video has an interactive track and removes it
 * otherwise; onDestroy removes it too.
 */
class ProgressRunnable implements Runnable {

	private static final long INTERVAL = 100;

	private final GeekLearnPlayActivity activity;

	ProgressRunnable(GeekLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.videoView != null && activity.videoView.isPlaying()) {
			activity.dispatchLedFrames(activity.videoView.getCurrentPosition() / 1000);
		}
		activity.handler.postDelayed(this, INTERVAL);
	}
}
