/*
 * Shows or hides a panel and reports its state as an int.
 */
package com.evtania.play.guitar.listener;

public interface I_PanelToggleable {
	public void show();
	public void hide();
	public int getState();
	  
}
