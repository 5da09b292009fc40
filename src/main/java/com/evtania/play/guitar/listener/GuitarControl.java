/*
 * Callbacks for tempo multiplier and track changes, plus access to the play controller.
 */
package com.evtania.play.guitar.listener;

import com.evtania.listener.ChangeMidiable;
import com.evtania.play.guitar.GuitarPlayControl;

public interface GuitarControl extends ChangeMidiable,ModulationChangable{

	public void onChangeTempo(float multiplyer);
	
	public GuitarPlayControl getPlayControl();
	
	public void trackChange(int trackIndex);
}
