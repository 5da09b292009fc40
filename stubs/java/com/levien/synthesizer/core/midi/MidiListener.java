/**
 * Stand-in for the MIDI listener of Raph Levien's Android synthesizer (com.levien.synthesizer), a
 * native synth no registry serves. Receives MIDI channel messages; the listener handed out by
 * SynthesizerService turns note on/off into sound.
 */
package com.levien.synthesizer.core.midi;

public interface MidiListener {
    /** Starts a note: channel 0..15, MIDI note 0..127, velocity 1..127 (0 acts as note off). */
    void onNoteOn(int channel, int note, int velocity);

    /** Releases a sounding note; it then dies away quickly. */
    void onNoteOff(int channel, int note, int velocity);

    /** Selects the voice (program) of a channel; see SynthesizerService.getProgramNames. */
    void onProgramChange(int channel, int program);
}
