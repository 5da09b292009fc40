/** Stand-in for android-midi-lib's Tempo: the FF 51 meta event, microseconds per quarter note, read as BPM. */
package com.leff.midiplus.event.meta;

public class Tempo extends MetaEvent {
    private static final float MICROSECONDS_PER_MINUTE = 60000000f;

    /** Builds the event from its three data bytes. */
    public Tempo(long tick, byte[] data) {
        super(tick, TEMPO, data);
    }

    public int getMpqn() {
        return ((mData[0] & 0xFF) << 16) | ((mData[1] & 0xFF) << 8) | (mData[2] & 0xFF);
    }

    public void setMpqn(int mpqn) {
        mData = new byte[]{(byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
    }

    public float getBpm() {
        int mpqn = getMpqn();
        return mpqn == 0 ? 0 : MICROSECONDS_PER_MINUTE / mpqn;
    }

    public void setBpm(float bpm) {
        if (bpm > 0) {
            setMpqn(Math.min(0xFFFFFF, Math.max(1, Math.round(MICROSECONDS_PER_MINUTE / bpm))));
        }
    }
}
