/*
 * Pairs a MidiInputDevice with a raw byte array.
 */
package com.evtania.entity;

import jp.selronia.driver.midi.device.MidiInputDevice;

public class MidiSystemExMessage {
	public MidiInputDevice mMidiInputDevice;
	public byte[] mSystemBytes;

}
