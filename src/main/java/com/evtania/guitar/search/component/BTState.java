/*
 * Holds two process-wide static boolean flags, both false at start, that any code can read or
 * write with no locking.
 */
package com.evtania.guitar.search.component;

public class BTState {

	public static boolean isConnected = false;
	public static boolean isBleNewProtocol = false;
}
