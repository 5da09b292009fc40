/*
 * Callback with one method for completion and one for the opposite outcome.
 */
package com.ralvora.piano.yp.listener;

public interface OnCompleteCallback {
	public void onComplete();
	public void onNotComplete();
}
