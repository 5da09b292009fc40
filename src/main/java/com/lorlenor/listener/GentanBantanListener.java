package com.lorlenor.listener;

/**
 * Two parallel note-on and note-off pairs, each taking note, velocity and track type.
 */
public interface GentanBantanListener {
	public void noteOn(int note, int velocity, int type);
	public void noteOff(int note, int velocity, int type);
	public void midiDengNoteOn(int note, int velocity, int type);
	public void midiDengNoteOff(int note, int velocity, int type);
}
