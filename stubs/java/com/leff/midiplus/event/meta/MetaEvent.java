/** Stand-in for android-midi-lib's MetaEvent: an FF meta event (type and raw data) of a track. */
package com.leff.midiplus.event.meta;

import com.leff.midiplus.MidiFile;
import com.leff.midiplus.event.MidiEvent;

import java.io.IOException;
import java.io.OutputStream;

public class MetaEvent extends MidiEvent {
    public static final int TEMPO = 0x51;
    public static final int END_OF_TRACK = 0x2F;

    protected final int mType;
    protected byte[] mData;

    /**
     * Takes raw data and has no delta argument, unlike android-midi-lib's constructor, which takes
     * a delta and a length.
     */
    public MetaEvent(long tick, int type, byte[] data) {
        super(tick);
        mType = type & 0xFF;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        out.write(0xFF);
        out.write(mType);
        MidiFile.writeVariableLength(out, mData.length);
        out.write(mData);
    }
}
