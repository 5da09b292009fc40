package com.evtania.ui.learn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorlenor.keyboard.listener.PianoSignalImpl;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Runs each SignalTimerTask tick on the main thread: sends the notes around the current video
 * position to the keyboard signal and moves the seek bar and the time text along.
 */
class PlayHandler extends Handler {

	static final int MSG_TICK = 1;

	private final WeakReference<PianoLearnPlayActivity> activityRef;

	PlayHandler(PianoLearnPlayActivity activity) {
		super(Looper.getMainLooper());
		activityRef = new WeakReference<PianoLearnPlayActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		PianoLearnPlayActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing() || msg.what != MSG_TICK) {
			return;
		}
		if (!activity.playing || activity.videoView == null) {
			return;
		}
		int position = activity.videoView.getCurrentPosition();
		int duration = activity.videoView.getDuration();
		if (activity.signal != null) {
			// Notes from the current position up to the look-ahead gap are sent on every tick.
			activity.signal.sendPianoSignal(position, position + PianoSignalImpl.NORMAL_TIME_GAP);
		}
		if (activity.seekBar != null && duration > 0) {
			activity.seekBar.setMax(duration);
			activity.seekBar.setProgress(position);
		}
		if (activity.timeText != null) {
			activity.timeText.setText(formatTime(position) + "/" + formatTime(Math.max(duration, 0)));
		}
	}

	/**
	 * Milliseconds to mm:ss, e.g. 125000 gives "02:05".
	 */
	static String formatTime(int ms) {
		int totalSeconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}
}
