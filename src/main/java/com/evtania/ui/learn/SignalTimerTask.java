package com.evtania.ui.learn;

import java.util.TimerTask;

/**
 * One tick of the note timer. The work itself touches views, so it is handed to the activity's
 * PlayHandler on the main thread.
 */
class SignalTimerTask extends TimerTask {

	private final PianoLearnPlayActivity activity;

	SignalTimerTask(PianoLearnPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.playing && activity.handler != null) {
			// Drops a tick still waiting, so a busy main thread never builds up a queue of them.
			activity.handler.removeMessages(PlayHandler.MSG_TICK);
			activity.handler.sendEmptyMessage(PlayHandler.MSG_TICK);
		}
	}
}
