/*
 * Adds note-on and note-off handling from a MIDI input device to the device attach and detach
 * callbacks.
 */
package com.lorlenor.listener;

import jp.selronia.driver.midi.device.MidiInputDevice;

public interface EntryActivityMidiListener extends BaseEntryActivityMidiListener {
    void onMidiNoteOn(MidiInputDevice device, int cable, int channel, int note, int velocity);

    void onMidiNoteOff(MidiInputDevice device, int cable, int channel, int note, int velocity);
}
