package com.evtania.ui.moment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the position that ProgressThread reports (arg1, in ms) on the seek bar and as
 * "position/duration" in the time text of GeekLearnPlayActivity.
 */
class PlayHandler extends Handler {

	static final int MSG_PROGRESS = 1;

	private final WeakReference<GeekLearnPlayActivity> activityRef;

	PlayHandler(GeekLearnPlayActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<GeekLearnPlayActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GeekLearnPlayActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || msg.what != MSG_PROGRESS) {
			return;
		}
		int position = msg.arg1;
		int duration = msg.arg2;
		activity.seekBar.setProgress(position);
		activity.timeView.setText(activity.formatTime(position) + "/" + activity.formatTime(duration));
	}
}
