package org.cocos2dx.event;

/**
 * A bluetooth log line of the light-level (V3) frames, posted on the EventBus.
 */
public class GuitarTestMsgV3 {
	public String tag;
	public String msg;
}
