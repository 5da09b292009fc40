/*
 * Decides whether chord lhs matches chord rhs. A null on either side fails, and identical note
 * arrays pass. When lhs has exactly two notes, only the root notes are compared. Otherwise lhs
 * must contain every note of rhs, or every note of one related chord type moved to rhs's root. The
 * related types are chosen from rhs.id / 12.
 */
package com.evtania.chordgame.utils;

import com.evtania.chordgame.data.ChordDataBase;
import com.evtania.chordgame.data.ChordHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChordComparatorImpl implements ChordComparator {

    public static final String TAG = ChordComparatorImpl.class.getSimpleName();

    @Override
    public boolean matches(ChordHolder lhs, ChordHolder rhs) {
        boolean result = false;

        if (lhs != null && rhs != null){
            result = true;
            // Arrays.equals is sensitive to order and length, so the same notes in another order
            // fall through to the looser checks below.
            if (!Arrays.equals(lhs.notes, rhs.notes)) { // if arrays are not equal
                // The extra root pairs are one-way: lhs 4 with rhs 11 passes, but lhs 11 with rhs
                // 4 fails.
                if (lhs.notes.length == 2) { // two notes: decide based on the root notes alone
                    result = lhs.getRootNote() == rhs.getRootNote()
                        || ((lhs.getRootNote() == 4) && (rhs.getRootNote() == 11))
                        || ((lhs.getRootNote() == 5) && (rhs.getRootNote() == 0));
                } else{
                    // With four or more lhs notes and rhs.id / 12 in 0..2, a plain superset test
                    // decides. For example, id 30 gives 30/12 = 2.
                    if (lhs.notes.length >= 4 && (rhs.id / 12 == 0 || rhs.id / 12 == 1 || rhs.id / 12 == 2)){
                        result = ArrayUtils.containsAll(lhs.notes, rhs.notes);
                    }else{
                        // For example, id 17 gives 17/12 = 1 and so the minor family. Any value
                        // outside 0..4 leaves ctlist empty, so the match fails.
                        int chordType = rhs.id / 12;
                        // derivative chord types
                        List<ChordDataBase.ChordType> ctlist = new ArrayList<>();
                        switch (chordType) {
                            case 0:
                                ctlist.add(ChordDataBase.ChordType.chord_major);
                                ctlist.add(ChordDataBase.ChordType.chord_maj7);
                                ctlist.add(ChordDataBase.ChordType.chord_7);
                                ctlist.add(ChordDataBase.ChordType.chord_sus4);
                                ctlist.add(ChordDataBase.ChordType.chord_7sus4);
                                break;
                            case 1:
                                ctlist.add(ChordDataBase.ChordType.chord_minor);
                                ctlist.add(ChordDataBase.ChordType.chord_m7);
                                ctlist.add(ChordDataBase.ChordType.chord_sus4);
                                break;
                            case 2:
                                ctlist.add(ChordDataBase.ChordType.chord_dim);
                                ctlist.add(ChordDataBase.ChordType.chord_dim7);
                                break;
                            case 3:
                                ctlist.add(ChordDataBase.ChordType.chord_aug);
                                break;
                            case 4:
                                ctlist.add(ChordDataBase.ChordType.chord_sus2);
                                ctlist.add(ChordDataBase.ChordType.chord_sus4);
                                ctlist.add(ChordDataBase.ChordType.chord_7sus2);
                                ctlist.add(ChordDataBase.ChordType.chord_7sus4);
                                break;
                            default:
                                break;
                        }

                        // Reset because result was set true earlier. Only a family member whose
                        // transposed notes all appear in lhs sets it back to true.
                        result = false;
                        for (ChordDataBase.ChordType ct : ctlist) {
                            int[] notesTransposed = ChordHolder.transposeNotes(ct.notes, rhs.root.note);
                            if (ArrayUtils.containsAll(lhs.notes, notesTransposed)) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
