package org.cocos2dx.event;

/**
 * Posted on the EventBus when the guitar connection is lost or closed.
 */
public class BleDeviceDisConnect {
}
