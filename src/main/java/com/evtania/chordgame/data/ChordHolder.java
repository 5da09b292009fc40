/*
 * Describes one chord: its root, its quality, the resulting pitch classes, and fingering and
 * display-note arrays parsed from comma-separated text. Either constructor resolves root and type
 * through ChordDataBase and fills notes only when both resolve; otherwise notes stays null.
 * setNotesToView reads shoulder, so shoulder must be set before that call, which the string
 * constructor does.
 */
package com.evtania.chordgame.data;

import java.io.Serializable;

/**
 * constructor1 : int id, construct using id, notes are set
 * constructor2 : root and type descriptions, construct using root and type, also notes are set
 */
public class ChordHolder implements Serializable {
    public int id;
    public String name;
    public int shoulder;

    public int[] fingers;
    public int[] notesToView;
    public int[] notes;
    public ChordDataBase.ChordType type;
    public ChordDataBase.ChordRoot root;

    /**
     * id encodes both parts: id % 12 picks the root and id / 12 picks the quality. Example: 14
     * gives root D and minor, so notes becomes {2,5,9}. shoulder stays 0 with this constructor.
     */
    public ChordHolder(int id) {
        this.id = id;
        type = typeForIndex(id);
        root = ChordDataBase.findRootByNote(id);
        if(type != null && root != null) {
            notes = transposeNotes(type.notes, root.note);
        }
    }

    public ChordHolder(String rootDesc, String typeDesc, int shoulder) {
        type = ChordDataBase.findTypeByName(typeDesc);
        root = ChordDataBase.findRootByName(rootDesc);
        this.shoulder = shoulder;
        if (type != null && root != null) {
            notes = transposeNotes(type.notes, root.note);
        }
    }

    public String getChordName() {
        if (type != null && root != null) {
            return root.strToShow + type.strToShow;
        } else {
            return "";
        }
    }

    /**
     * Quality comes in bands of twelve ids: 0–11 major, 12–23 minor, 24–35 dim, 36–47 aug and
     * 48–59 sus4. Any other quotient, including negative ones, falls back to major.
     */
    public ChordDataBase.ChordType typeForIndex(int index) {
        ChordDataBase.ChordType type = ChordDataBase.ChordType.chord_major;
        switch (index / 12) {
            case 1:
                type = ChordDataBase.ChordType.chord_minor;
                break;

            case 2:
                type = ChordDataBase.ChordType.chord_dim;
                break;

            case 3:
                type = ChordDataBase.ChordType.chord_aug;
                break;

            case 4:
                type = ChordDataBase.ChordType.chord_sus4;
                break;

            default:
                break;

        }
        return type;
    }

    /**
     * Adds root to each offset and wraps modulo 12. For A major, {0,4,7} with 9 gives {9,1,4}, so
     * the order follows the offsets rather than pitch height.
     */
    static public int[] transposeNotes(int[] notes, int root) {
        int transposed[] = new int[notes.length];
        for (int i = 0; i < notes.length; i++) {
            transposed[i] = (notes[i] + root) % 12;
        }
        return transposed;
    }

    /**
     * Fills the array in reverse of the text order, so "1,2,3" becomes {3,2,1}. A non-numeric
     * entry is caught after the array was allocated, which leaves the unparsed slots at 0. Null or
     * empty input leaves fingers unchanged.
     */
    public void setFingers(String fingers){
        try {
            if (fingers != null && fingers.length() > 0) {
                String[] strs = fingers.split(",");
                this.fingers = new int[strs.length];
                for (int i = this.fingers.length - 1; i >= 0; i--) {
                    this.fingers[this.fingers.length - 1 - i] = Integer.parseInt(strs[i].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotesToView(String notesToView){
        try {
            if (notesToView != null && notesToView.length() > 0) {
                String[] strs = notesToView.split(",");
                this.notesToView = new int[strs.length];
                for (int i = this.notesToView.length - 1; i >= 0; i--) {
                    int value = Integer.parseInt(strs[i].trim());
                    // Values are shifted down by shoulder only when it exceeds 1. Shoulder 3 with
                    // "5,4,3" gives {0,1,2} after the reversal.
                    if (this.shoulder > 1) {
                        value -= this.shoulder;
                    }
                    this.notesToView[this.notesToView.length - 1 - i] = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to 0, the value for C, when no root resolved.
     */
    public int getRootNote() {
        if (root != null) {
            return root.note;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {

        StringBuffer notesRaw = new StringBuffer();
        for (int i = 0; notes != null && i < notes.length; i++) {
            notesRaw.append(notes[i]).append((i < notes.length - 1) ? "," : "");
        }

        return String.format("id==[%s],name==[%s],root==[%s],type====[%s],notes====[%s]",
                this.id, this.getChordName(), root != null ? root.desc : null,
                type != null ? type.desc : null, notesRaw.toString());
    }

}
