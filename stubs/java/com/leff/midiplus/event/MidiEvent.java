/**
 * Stand-in for android-midi-lib's MidiEvent (the app's com.leff.midiplus fork): one event of a Standard MIDI
 * File track at an absolute tick. Subclasses write their bytes (everything after the delta time).
 */
package com.leff.midiplus.event;

import java.io.IOException;
import java.io.OutputStream;

public abstract class MidiEvent {
    protected long mTick;

    protected MidiEvent(long tick) {
        mTick = tick;
    }

    public long getTick() {
        return mTick;
    }

    /** Writes the status byte and the data of the event. */
    public abstract void writeData(OutputStream out) throws IOException;
}
