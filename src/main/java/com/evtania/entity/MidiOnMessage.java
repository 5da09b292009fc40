/*
 * Carries trackid, note and vol ints alongside a MidiInputDevice.
 */
package com.evtania.entity;

import jp.selronia.driver.midi.device.MidiInputDevice;

public class MidiOnMessage {
	public int trackid;
	public int note;
	public int vol;
	public MidiInputDevice mMidiInputDevice;
}
