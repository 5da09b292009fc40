/*
 * Tells the listener when the toggle at a position turns on or off.
 */
package com.evtania.play.guitar.listener;

public interface I_ToggleChangeListener {
	public void onToggleOn(int position);
	public void onToggleOff(int position);

}
