/*
 * Callback pair for note-on and note-off events from a MIDI input device, given with cable and
 * channel.
 */
package com.lorlenor.listener;

import jp.selronia.driver.midi.device.MidiInputDevice;

public interface BaseMidiReactListener {
    void midiReactNoteOn(MidiInputDevice sender, int cable, int channel, int note, int velocity);

    void midiReactNoteOff(MidiInputDevice sender, int cable, int channel, int note, int velocity);
}
