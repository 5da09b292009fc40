/*
 * Turns raw MotionEvents into drag, pinch and end callbacks on delegate, which must be set before
 * the first event. Start fields are filled before each ready callback and end fields before each
 * drag or scale callback, and the delegate reads them during the call.
 */
package com.lorlenor.view.sheet;

import android.view.MotionEvent;

public class MTouch {
	public MTouchDelegate delegate;
	public float start_x0, start_y0, start_x1, start_y1;
	public float end_x0, end_y0, end_x1, end_y1;
	public boolean isTouch;
	private long startTime=-1;

	private int moveTimes=0;

	public void touch(MotionEvent event) {
		int code = event.getActionMasked();
		int count = event.getPointerCount();
		int pid = event.getActionIndex();

		switch (code) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			isTouch = true;
			// Any finger down clears startTime, so once a second finger lands, the final lift can
			// no longer report a tap.
			startTime=-1;

			if (count == 1) {
				
				startTime=System.nanoTime();
				moveTimes=0;

				start_x0 = event.getX(0);
				start_y0 = event.getY(0);
				delegate.onMTouchReadyDrag();
			} else if (pid < 2) {
				start_x0 = event.getX(0);
				start_y0 = event.getY(0);
				start_x1 = event.getX(1);
				start_y1 = event.getY(1);
				delegate.onMTouchReadyScale();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if (count == 1) {
				isTouch = false;
				// a short press with little movement counts as a tap
				delegate.onMTouchCancel(startTime>0 && (System.nanoTime()-startTime) < 800000000 && moveTimes<5);
			} else if (pid < 2) {
				// The lifting pointer is still in this event, so the other of the first two
				// becomes the first pointer, and index 2 becomes the second when three were down.
				if (pid == 0) {
					start_x0 = event.getX(1);
					start_y0 = event.getY(1);
				} else if (pid == 1) {
					start_x0 = event.getX(0);
					start_y0 = event.getY(0);
				}
				if (count == 2) {
					delegate.onMTouchReadyDrag();
				} else {
					start_x1 = event.getX(2);
					start_y1 = event.getY(2);
					delegate.onMTouchReadyScale();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (count == 1) {
				moveTimes++;
				end_x0 = event.getX(0);
				end_y0 = event.getY(0);
				delegate.onMTouchDrag();
			} else {
				end_x0 = event.getX(0);
				end_y0 = event.getY(0);
				end_x1 = event.getX(1);
				end_y1 = event.getY(1);
				delegate.onMTouchScale();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			delegate.onMTouchCancel(false);
			break;
		}
	}
}
