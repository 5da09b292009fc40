package com.lorlenor.listener;

/**
 * Two parallel note-on and note-off pairs, each taking channel, note and velocity.
 */
public interface GentanBantanListener {
	public void noteOn(int channel, int note, int velocity);
	public void noteOff(int channel, int note, int velocity);
	public void midiDengNoteOn(int channel, int note, int velocity);
	public void midiDengNoteOff(int channel, int note, int velocity);
}
