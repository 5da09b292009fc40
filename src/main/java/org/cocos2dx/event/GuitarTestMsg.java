package org.cocos2dx.event;

/**
 * A bluetooth log line, posted on the EventBus for the debug log view.
 */
public class GuitarTestMsg {
	public String tag;
	public String msg;
}
