package com.evtania.ui.moment;

import android.os.Message;

/**
 * Reports the video position to the PlayHandler once a second for as long as the video plays,
 * then ends. The screen starts a new one whenever playback starts again.
 */
class ProgressThread extends Thread {

	private static final long INTERVAL = 1000;

	private final GeekLearnPlayActivity activity;

	ProgressThread(GeekLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The video may still be starting; give it one interval before the first check.
		try {
			Thread.sleep(INTERVAL / 2);
		} catch (InterruptedException e) {
			return;
		}
		while (!activity.isFinishing() && activity.videoView != null && activity.videoView.isPlaying()) {
			Message msg = Message.obtain(activity.progressHandler, PlayHandler.MSG_PROGRESS,
					activity.videoView.getCurrentPosition(), activity.videoView.getDuration());
			activity.msg = msg;
			msg.sendToTarget();
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
