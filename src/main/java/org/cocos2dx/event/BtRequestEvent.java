package org.cocos2dx.event;

/**
 * Posted on the EventBus when the bluetooth-enable request has an answer: result 1 granted, 0
 * refused.
 */
public class BtRequestEvent {
	public int result;
}
