/*
 * Callbacks MTouch sends for drag, scale and gesture end, with a tap flag.
 */
package com.ralvora.piano.view.sheet;

public interface MTouchDelegate {

	void onMTouchReadyDrag();
	void onMTouchDrag();
	void onMTouchReadyScale();
	void onMTouchScale();
	void onMTouchCancel(boolean tap);
	
}
