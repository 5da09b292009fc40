/*
 * Callbacks MTouch sends as drags and pinches start and update, and when touches end.
 */
package com.lorlenor.view.sheet;

public interface MTouchDelegate {
	public void onMTouchReadyDrag();

	public void onMTouchDrag();

	public void onMTouchReadyScale();

	public void onMTouchScale();

	public void onMTouchCancel(boolean isTap);
}
