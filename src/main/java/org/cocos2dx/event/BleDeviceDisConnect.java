package org.cocos2dx.event;

import com.evtania.entity.OnConnectPipBroken;

/**
 * Posted on the EventBus when the guitar connection is lost or closed.
 */
public class BleDeviceDisConnect extends OnConnectPipBroken {
}
