package org.cocos2dx.event;

/**
 * Posted on the EventBus when a connection attempt ends. isNewProtocol is true when the guitar
 * answered with one of its broadcast codes; name and mac describe the device.
 */
public class BleDeviceConnect {
	public boolean isSuccess;
	public boolean isBle;
	public boolean isNewProtocol;
	public String mac;
	public String name;
}
