/*
 * Holds one staff position as a line, a clef flag and a symbol, plus a note number that equals and
 * hashCode ignore. Two entries at the same line, clef and symbol are equal even when their notes
 * differ. UserComparator works the other way and orders entries by note alone.
 */
package com.lorlenor.entity;

import java.util.Comparator;

public class DataEntity{

    /**
     * Read by UserComparator, but left out of equals, hashCode and the position constructor, so it
     * stays 0 until setNote.
     */
    private int note;

    private int line;//当前线

    private boolean isTrebleClef;//true为高音，false为低音

    private int symbol;

    public DataEntity(){

    }

    public DataEntity(int line , boolean isTrebleClef , int symbol){
        this.line = line;
        this.isTrebleClef = isTrebleClef;
        this.symbol = symbol;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public boolean isTrebleClef() {
        return isTrebleClef;
    }

    public void setTrebleClef(boolean trebleClef) {
        isTrebleClef = trebleClef;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public String toString() {
        // Prints the clef flag as 1 for treble and 0 for bass.
        return "DataEntity[note=" + note + ",line=" + line + ",isTrebleClef=" + (isTrebleClef ? 1 : 0) + ",symbol=" + symbol + "]";
    }

    @Override
    public int hashCode() {
        int b = getSymbol() + 3;
        return getLine() << b << (isTrebleClef ? 1 : 0) + 1;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if(obj instanceof DataEntity){
            DataEntity base = (DataEntity) obj;
            if(base.getLine() == line && base.getSymbol() == symbol && base.isTrebleClef() == isTrebleClef) return true;
        }
        return false;
    }

    /**
     * Compares notes only, so entries equal under equals can still compare non-zero, and entries
     * at different positions compare 0 when their notes match.
     */
    public static class UserComparator implements Comparator<DataEntity> {
        public int compare(DataEntity uc1, DataEntity uc2) {
            // 这里主要用来判断从小到大排列的，
            return Integer.compare(uc1.getNote(), uc2.getNote());
        }
    }

}
