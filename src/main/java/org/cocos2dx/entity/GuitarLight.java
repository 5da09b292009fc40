package org.cocos2dx.entity;

import java.io.Serializable;

/**
 * One LED on the guitar neck: string 0..5 and fret 0..24 (0 is the open string). note is the MIDI
 * note the light stands for, when known. isEnable tells whether the light is on; lights built for
 * a plain send are on.
 */
public class GuitarLight implements Serializable {
	private static final long serialVersionUID = 1L;

	public int string;
	public int fret;
	public int note;
	public boolean isEnable = true;

	@Override
	public String toString() {
		return "GuitarLight[string=" + string + ", fret=" + fret + ", note=" + note + ", on=" + isEnable + "]";
	}
}
