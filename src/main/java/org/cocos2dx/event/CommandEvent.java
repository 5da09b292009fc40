package org.cocos2dx.event;

/**
 * A button code sent by the guitar (8891 play/pause, 8892 next beat, 8893 previous beat).
 */
public class CommandEvent {
	public int bt_code;
}
