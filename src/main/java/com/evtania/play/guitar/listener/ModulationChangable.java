/*
 * Reads the current modulation and receives changes, returning a boolean.
 */
package com.evtania.play.guitar.listener;

public interface ModulationChangable {

	int getCurrentModu();
	boolean onModulationChange(int modulation);
}
