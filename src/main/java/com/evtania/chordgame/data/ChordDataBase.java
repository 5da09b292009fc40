/*
 * Holds the fixed tables of chord qualities and root pitches, plus three lookups that turn text or
 * a number into an entry. Each quality lists semitone offsets from its root, and each root holds a
 * pitch class from 0 to 11. Callers build a chord by adding the two modulo 12. The desc fields
 * hold comma-separated accepted spellings, and strToShow holds the label text.
 */
package com.evtania.chordgame.data;

import android.text.TextUtils;

import java.io.Serializable;

public class ChordDataBase {
    static public enum ChordType implements Serializable {
        /**
         * notes are semitone offsets above the root, so major {0,4,7} is root, major third and
         * fifth. desc may list several spellings split on commas: chord_minor accepts "m" or
         * "minor".
         */
        chord_major("major", new int[] {0, 4, 7}, ""),
        chord_minor("m,minor", new int[] {0, 3, 7}, "m"),
        chord_7("7", new int[] {0, 4, 7, 10}, "7"),
        chord_maj7("maj7", new int[] {0, 4, 7, 11}, "maj7"),
        chord_6("6", new int[] {0, 4, 7, 9}, "6"),
        chord_m7("m7", new int[] {0, 3, 7, 10}, "m7"),
        chord_minmaj7("m/maj7", new int[] {0, 3, 7, 11}, "m/maj7"),
        chord_m6("m6", new int[] {0, 3, 7, 9}, "m6"),
        chord_sus2("sus2", new int[] {0, 2, 7}, "sus2"),
        chord_sus4("sus4", new int[] {0, 5, 7}, "sus4"),
        chord_7sus2("7sus2", new int[] {0, 2, 7, 10}, "7sus2"),
        chord_7sus4("7sus4", new int[] {0, 5, 7, 10}, "7sus4"),
        chord_dim("dim", new int[] {0, 3, 6}, "dim"),
        chord_dim7("dim7", new int[] {0, 3, 6, 9}, "dim7"),
        chord_aug("aug", new int[] {0, 4, 8}, "aug"),
        chord_5("5", new int[] {0, 7}, "5"),
        chord_add9("add9", new int[] {0, 2, 4, 7}, "add9");

        public String desc;
        public int notes[];
        public String strToShow;

        ChordType(String desc, int[] notes, String strToShow) {
            this.desc = desc;
            this.notes = notes;
            this.strToShow = strToShow;
        }
    }

    static public enum ChordRoot implements Serializable {
        /**
         * Enharmonic pairs share a note value, such as C# and Db both being 1. findRootByNote
         * returns whichever is declared first, so the sharp spelling is returned.
         */
        Chord_Root_C("C", 0, "C"),
        Chord_Root_C_Sharp("C#", 1, "C#"),
        Chord_Root_Db("Db,D_Flat", 1, "Db"),
        Chord_Root_D("D", 2, "D"),
        Chord_Root_D_Sharp("D#", 3, "D#"),
        Chord_Root_Eb("Eb", 3, "Eb"),
        Chord_Root_E("E", 4, "E"),
        Chord_Root_F("F", 5, "F"),
        Chord_Root_F_Sharp("F#", 6, "F#"),
        Chord_Root_Gb("Gb", 6, "Gb"),
        Chord_Root_G("G", 7, "G"),
        Chord_Root_G_Sharp("G#", 8, "G#"),
        Chord_Root_Ab("Ab,A_Flat", 8, "Ab"),
        Chord_Root_A("A", 9, "A"),
        Chord_Root_A_Sharp("A#", 10, "A#"),
        Chord_Root_Bb("Bb", 10, "Bb"),
        Chord_Root_B("B", 11, "B");

        public String desc;
        public int note;
        public String strToShow;

        ChordRoot(String desc, int note, String str) {
            this.desc = desc;
            this.note = note;
            this.strToShow = str;
        }
    }


    /**
     * Trims and lowercases the input, then compares it with every comma-split spelling in
     * declaration order, and returns null when none matches. Example: " Minor " becomes "minor"
     * and matches chord_minor.
     */
    static public ChordType findTypeByName(String name) {
        name = name.trim();
        for(ChordType t : ChordType.values()) {
            String[] descs = t.desc.split(",");
            for (int i = 0; i < descs.length; i++) {
                if (TextUtils.equals(descs[i], name.toLowerCase())) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findTypeByName, the input is only trimmed and not lowercased. So "db" matches nothing
     * and yields null, while "Db" and "D_Flat" both give Chord_Root_Db.
     */
    static public ChordRoot findRootByName(String name) {
        name = name.trim();
        for (ChordRoot t : ChordRoot.values()) {
            String[] descs = t.desc.split(",");
            for (int i = 0; i < descs.length; i++) {
                if (TextUtils.equals(descs[i], name)) {
                    return t;
                }
            }
        }
        return null;
    }

    static public ChordRoot findRootByNote(int note) {
        // Reduces the note to a pitch class, so 14 becomes 2 (D). A negative note keeps its sign
        // under Java's %, matches no entry and leaves null.
        note = note % 12;
        ChordRoot root = null;
        for(ChordRoot t : ChordRoot.values()) {
            if (note == t.note) {
                root = t;
                break;
            }
        }
        return root;
    }

}
