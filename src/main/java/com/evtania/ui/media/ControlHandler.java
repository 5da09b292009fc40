package com.evtania.ui.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 0 refreshes the seek bar (0-100) and the current time once a second while the clip
 * plays, and schedules itself again; onDestroy of the activity removes it.
 */
class ControlHandler extends Handler {

	static final int MSG_PROGRESS = 0;
	private static final long PROGRESS_INTERVAL = 1000;

	private final WeakReference<ClipPlayerActivity> activityRef;

	ControlHandler(ClipPlayerActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<ClipPlayerActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ClipPlayerActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || msg.what != MSG_PROGRESS) {
			return;
		}
		if (activity.videoView != null && activity.videoView.isPlaying()) {
			int position = activity.videoView.getCurrentPosition();
			int duration = activity.videoView.getDuration();
			if (duration > 0) {
				activity.seekBar.setProgress(position * 100 / duration);
			}
			activity.currentTimeText.setText(activity.formatTime(position));
		}
		removeMessages(MSG_PROGRESS);
		sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL);
	}
}
