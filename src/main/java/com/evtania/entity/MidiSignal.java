/*
 * getSignal wraps the given byte array without copying it.
 */
package com.evtania.entity;

public class MidiSignal {

	public byte[] bytes;

	public static MidiSignal getSignal(byte[] bytes) {

		MidiSignal ms = new MidiSignal();
		ms.bytes = bytes;
		return ms;
	}

}
