/*
 * Holds an onLayout hook with the ViewGroup signature that does nothing.
 */
package com.ralvora.piano.view.gentanbantan;

public class PlayerLayoutImpl {
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
