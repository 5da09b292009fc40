/*
 * Lists instrument tunings as MIDI note numbers with string names. For each tuning it derives a
 * MIDI range per string, bounded by the midpoints between neighbouring notes, which
 * TuneListener.setTurnType copies into its static fields.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.evtania.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum TurnType {

    UKULELE(new int[]{67, 60, 64, 69}, new String[]{"G", "C", "E", "A"}),
    STANDARD(new int[]{40, 45, 50, 55, 59, 64}, new String[]{"E", "A", "D", "G", "B", "E"}),
    CUSTOM(new int[]{40, 45, 50, 55, 59, 64}, new String[]{"E", "A", "D", "G", "B", "E"});

    public int[] notes;
    public String[] names;
    public float[] leftRanges;
    public float[] rightRanges;

    /**
     * Ranges are computed once per constant, when the enum class is initialised.
     */
    TurnType(int[] notes, String[] names) {
        init(notes, names);
    }

    /**
     * Ranges are computed on a sorted copy and then mapped back to the caller's order. Ukulele 67,
     * 60, 64, 69 sorts to 60, 64, 67, 69 with bounds 35, 62, 65.5, 68, 90, giving left 65.5, 35,
     * 62, 68 and right 68, 62, 65.5, 90.
     */
    public float[][] computeRanges(int[] notes) {
        float[][] ranges = null;

        if (notes != null && notes.length > 0) {
            int size = notes.length;
            int[] tempNotes = Arrays.copyOf(notes, size);

            Arrays.sort(tempNotes);
            float[] midiRanges = new float[size + 1];
            midiRanges[0] = 35;
            for (int i = 0; i < size; i++) {
                // Each inner bound is the midpoint to the next higher note; the outer bounds are
                // fixed at 35 and 90.
                if (i < size - 1) {
                    midiRanges[i + 1] = tempNotes[i] + (tempNotes[i + 1] - tempNotes[i]) / 2f;
                } else {
                    midiRanges[i + 1] = 90;
                }
            }

            Map<Integer, float[]> ris = new HashMap<>();
            float[] left = Arrays.copyOfRange(midiRanges, 0, midiRanges.length - 1);
            float[] right = Arrays.copyOfRange(midiRanges, 1, midiRanges.length);

            // Keyed by note, so a repeated note keeps only the later range; two strings tuned to
            // 40 both get 40 to 90.
            for (int i = 0; i < size; i++) {
                ris.put(tempNotes[i], new float[]{left[i], right[i]});
            }

            // Overwriting left and right in place is fine here, since the values come from the map
            // and not from those arrays.
            for (int i = 0; i < size; i++) {
                int midi = notes[i];
                float[] midiRanges1 = ris.get(midi);
                left[i] = midiRanges1[0];
                right[i] = midiRanges1[1];
            }

            ranges = new float[2][size];
            ranges[0] = left;
            ranges[1] = right;

            logRanges(left);
            logRanges(right);
        }
        return ranges;
    }

    /**
     * notes must be non-null and non-empty: computeRanges returns null otherwise, and reading
     * ranges[0] would throw a NullPointerException.
     */
    public void init(int[] notes, String[] names) {
        this.notes = notes;
        this.names = stripOctaves(names);

        float[][] ranges = computeRanges(notes);
        this.leftRanges = ranges[0];
        this.rightRanges = ranges[1];
    }

    /**
     * Drops one trailing digit from names longer than one character, so "E2" becomes "E" and "A#4"
     * becomes "A#"; a one-character name like "E" is kept as is.
     */
    private String[] stripOctaves(String[] names) {
        String[] stripped = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (name.length() > 1) {
                String last = name.substring(name.length() - 1, name.length());
                // Might be a digit
                try {
                    Integer.parseInt(last);
                    name = name.substring(0, name.length() - 1);
                } catch (Exception e) {
                    // Not a digit, skip.
                }
            }
            stripped[i] = name;
        }
        return stripped;
    }

    void logRanges(float[] ranges) {
        for (float range: ranges) {
            Logger.info("tttt", String.valueOf(range));
        }
        Logger.info("tttt", "=========================");
    }

    /**
     * Reverses the given array in place and returns that same array: 40, 45, 50 becomes 50, 45,
     * 40, read back from the copy.
     */
    public static int[] reverse(int[] oldNotes) {
        int[] tempNotes = Arrays.copyOf(oldNotes, oldNotes.length);
        int newNotes[] = oldNotes;
        for (int i = 0; i <oldNotes.length; i++) {
            newNotes[oldNotes.length - 1 - i] = tempNotes[i];
        }
        return newNotes;
    }

}
