/** Stand-in for android-midi-lib's NoteOn: a note-on message (velocity 0 means note off). */
package com.leff.midiplus.event;

public class NoteOn extends ChannelEvent {

    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, NOTE_ON, channel, note, velocity);
    }

    public int getNoteValue() {
        return mValue1;
    }

    public void setNoteValue(int note) {
        mValue1 = note & 0x7F;
    }

    public int getVelocity() {
        return mValue2;
    }

    public void setVelocity(int velocity) {
        mValue2 = velocity & 0x7F;
    }
}
