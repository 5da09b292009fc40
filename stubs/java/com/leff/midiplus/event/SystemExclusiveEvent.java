/** Stand-in for android-midi-lib's SystemExclusiveEvent: an F0 or F7 system-exclusive event kept as raw bytes. */
package com.leff.midiplus.event;

import com.leff.midiplus.MidiFile;

import java.io.IOException;
import java.io.OutputStream;

public class SystemExclusiveEvent extends MidiEvent {
    private final int mStatus;
    private final byte[] mData;

    public SystemExclusiveEvent(long tick, int status, byte[] data) {
        super(tick);
        mStatus = status;
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        out.write(mStatus);
        MidiFile.writeVariableLength(out, mData.length);
        out.write(mData);
    }
}
