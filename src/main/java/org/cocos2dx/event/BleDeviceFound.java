package org.cocos2dx.event;

import org.cocos2dx.entity.BlePeripheral;

/**
 * Posted on the EventBus for each new device the scan finds.
 */
public class BleDeviceFound {
	public BlePeripheral mPeripheral;
}
