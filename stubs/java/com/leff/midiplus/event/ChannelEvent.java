/**
 * Stand-in for android-midi-lib's ChannelEvent: a channel voice message (note off/on, key pressure, control
 * change, program change, channel pressure, pitch bend) with its channel (0-15) and one or two data bytes.
 */
package com.leff.midiplus.event;

import java.io.IOException;
import java.io.OutputStream;

public class ChannelEvent extends MidiEvent {
    public static final int NOTE_OFF = 0x8;
    public static final int NOTE_ON = 0x9;
    public static final int NOTE_AFTERTOUCH = 0xA;
    public static final int CONTROLLER = 0xB;
    public static final int PROGRAM_CHANGE = 0xC;
    public static final int CHANNEL_AFTERTOUCH = 0xD;
    public static final int PITCH_BEND = 0xE;

    protected final int mType;
    protected int mChannel;
    protected int mValue1;
    protected int mValue2;

    public ChannelEvent(long tick, int type, int channel, int value1, int value2) {
        super(tick);
        mType = type & 0x0F;
        mChannel = channel & 0x0F;
        mValue1 = value1 & 0x7F;
        mValue2 = value2 & 0x7F;
    }

    public int getType() {
        return mType;
    }

    public int getChannel() {
        return mChannel;
    }

    /** Number of data bytes that follow the status byte of a message of this type. */
    public static int dataLength(int type) {
        return (type == PROGRAM_CHANGE || type == CHANNEL_AFTERTOUCH) ? 1 : 2;
    }

    @Override
    public void writeData(OutputStream out) throws IOException {
        out.write((mType << 4) | mChannel);
        out.write(mValue1);
        if (dataLength(mType) == 2) {
            out.write(mValue2);
        }
    }
}
