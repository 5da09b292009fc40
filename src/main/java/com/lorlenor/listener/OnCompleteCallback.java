/*
 * Callback reporting completion with an integer time cost.
 */
package com.lorlenor.listener;

public interface OnCompleteCallback {
	public void onComplete(int timecost);
}
