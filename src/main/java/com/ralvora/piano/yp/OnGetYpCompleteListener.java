/*
 * Callback with a single no-argument method, named for sheet completion.
 */
package com.ralvora.piano.yp;

public interface OnGetYpCompleteListener {
	void onGetYpComplte();
}
