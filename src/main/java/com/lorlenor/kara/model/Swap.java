/*
 * Carries a pending note-on (its pitch, its ms6 and its event index) while
 * KaraDataParser.calPressMs6 waits for the matching note-off. Objects come from SwapCacheManager,
 * go back to it, and are refilled with reset, so their fields change between uses.
 */
package com.lorlenor.kara.model;

import com.lorlenor.kara.listener.GetAttrable;

/**
 * 该类作为过渡类，为了解析压力感应的时候，将比较特殊的值交换到list中，解析好之后，
 * 将该位置放回原来的位置
 * 同时该set要么在stack中、要么在cache中，随时可能存在内存中，所以注意过多的new该对象
 */
public class Swap implements GetAttrable {
    public int note;
    public int ms6;
    public int noteOnIndex;

    public Swap(int note, int ms6, int noteOnIndex) {
        this.note = note;
        this.ms6 = ms6;
        this.noteOnIndex = noteOnIndex;
    }

    public Swap reset(int note, int ms6, int noteOnIndex) {
        this.note = note;
        this.ms6 = ms6;
        this.noteOnIndex = noteOnIndex;
        return this;
    }

    /**
     * Both GetAttrable getters report the note, so any code reading a Swap through that interface
     * sees its pitch.
     */
    @Override
    public int getInt() {
        return note;
    }

    @Override
    public long getLong() {
        return note;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public int getMs6() {
        return ms6;
    }

    public void setMs6(int ms6) {
        this.ms6 = ms6;
    }

    public int getNoteOnIndex() {
        return noteOnIndex;
    }

    public void setNoteOnIndex(int noteOnIndex) {
        this.noteOnIndex = noteOnIndex;
    }

}
