package com.evtania.device.led;

import java.io.Serializable;

/**
 * One step of a video's interactive LED track: from second {@code time} on, the fretboard shows
 * {@code pattern}, six comma-separated numbers (one per string, 32 fret bits each).
 */
public class LedFrame implements Serializable {

	private static final long serialVersionUID = 1L;

	public int time;
	public String pattern;

	public LedFrame() {
	}

	public LedFrame(int time, String pattern) {
		this.time = time;
		this.pattern = pattern;
	}
}
