package com.evtania.ui.media;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the clip: a horizontal drag seeks (right is forward), a vertical drag on the left
 * half changes the brightness and on the right half the volume (up is more). Each step is applied
 * once the finger has moved the threshold distance, then measuring starts again from there. A
 * double tap plays or pauses.
 */
class VideoTouchListener implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int SEEK = 1;
	private static final int BRIGHTNESS = 2;
	private static final int VOLUME = 3;
	private static final long DOUBLE_TAP_TIMEOUT = 300;

	private final ClipPlayerActivity activity;
	private int mode = NONE;

	VideoTouchListener(ClipPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			activity.touchStartX = x;
			activity.touchStartY = y;
			activity.lastTouchX = (int) x;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - activity.touchStartX;
			float deltaY = y - activity.touchStartY;
			if (mode == NONE) {
				if (Math.abs(deltaX) > activity.threshold && Math.abs(deltaX) >= Math.abs(deltaY)) {
					mode = SEEK;
				} else if (Math.abs(deltaY) > activity.threshold) {
					mode = activity.lastTouchX < activity.screenWidth / 2 ? BRIGHTNESS : VOLUME;
				}
			}
			if (mode == SEEK && Math.abs(deltaX) >= activity.threshold) {
				if (deltaX > 0) {
					activity.seekForward(deltaX);
				} else {
					activity.seekBackward(-deltaX);
				}
				activity.touchStartX = x;
			} else if ((mode == BRIGHTNESS || mode == VOLUME) && Math.abs(deltaY) >= activity.threshold) {
				// Screen y grows downwards, so moving up gives a positive amount.
				float up = activity.touchStartY - y;
				if (mode == BRIGHTNESS) {
					if (up > 0) {
						activity.increaseBrightness(up);
					} else {
						activity.decreaseBrightness(-up);
					}
				} else {
					if (up > 0) {
						activity.increaseVolume(up);
					} else {
						activity.decreaseVolume(-up);
					}
				}
				activity.touchStartY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == NONE) {
				activity.previousTapTime = activity.lastTapTime;
				activity.lastTapTime = event.getEventTime();
				if (activity.lastTapTime - activity.previousTapTime < DOUBLE_TAP_TIMEOUT) {
					activity.lastTapTime = 0;
					activity.playButton.performClick();
				}
			}
			mode = NONE;
			break;
		default:
			break;
		}
		return true;
	}
}
