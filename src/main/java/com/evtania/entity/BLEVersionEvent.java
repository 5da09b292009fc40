/*
 * Event carrying an integer version flag; the three static ints name known values, and getEvent
 * wraps one.
 */
package com.evtania.entity;

public class BLEVersionEvent{

	public static int OLD_48BIT_ANDROID = 0;
	public static int BLE_48BIT = 1;
	public static int BLE_20BIT = 2;
	
	public int version;
	
	public static BLEVersionEvent getEvent(int versionFlag) {
		BLEVersionEvent event = new BLEVersionEvent();
		event.version = versionFlag;
		return event;
	}
	
	
}
