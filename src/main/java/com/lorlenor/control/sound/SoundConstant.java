/*
 * Pairs each of the 88 MIDI notes from 21 to 108 with a raw piano sample. The static initializer
 * appends the 36 black keys and then the 52 white keys to both keyCodes and soundIds, so one index
 * names the same note in each list: index 0 is note 22 with piano_22, index 36 is note 21 with
 * piano_21, and index 87 is note 108. SoundManager creates one KeySound per index, and KeySound
 * loads the sample at that index.
 */
package com.lorlenor.control.sound;

import com.ralvora.R;

import java.util.ArrayList;

public class SoundConstant
{


    /** MIDI notes of the 52 white keys, low to high; soundIdsA holds their samples. */
    public static final int[] keyCodesA = new int[]{
            21, 23, 24, 26, 28, 29, 31, 33, 35, 36, 38, 40, 41, 43, 45, 47, 48, 50, 52, 53, 55, 57, 59, 60,
            62, 64, 65, 67, 69, 71, 72, 74, 76, 77, 79, 81, 83, 84, 86, 88, 89, 91, 93, 95, 96, 98, 100,
            101, 103, 105, 107, 108
    };

    /** MIDI notes of the 36 black keys, low to high; soundIdsB holds their samples. */
    public static final int[] keyCodesB = new int[]{
            22, 25, 27, 30, 32, 34, 37, 39, 42, 44, 46, 49, 51, 54, 56, 58, 61, 63, 66, 68, 70, 73, 75, 78,
            80, 82, 85, 87, 90, 92, 94, 97, 99, 102, 104, 106
    };

    /**
     * Entries must stay in the same order as keyCodesA, since the two arrays are joined by
     * position only.
     */
    public static final int[] soundIdsA = new int[]{
            R.raw.piano_21, R.raw.piano_23, R.raw.piano_24, R.raw.piano_26, R.raw.piano_28, R.raw.piano_29,
            R.raw.piano_31, R.raw.piano_33, R.raw.piano_35, R.raw.piano_36, R.raw.piano_38, R.raw.piano_40,
            R.raw.piano_41, R.raw.piano_43, R.raw.piano_45, R.raw.piano_47, R.raw.piano_48, R.raw.piano_50,
            R.raw.piano_52, R.raw.piano_53, R.raw.piano_55, R.raw.piano_57, R.raw.piano_59, R.raw.piano_60,
            R.raw.piano_62, R.raw.piano_64, R.raw.piano_65, R.raw.piano_67, R.raw.piano_69, R.raw.piano_71,
            R.raw.piano_72, R.raw.piano_74, R.raw.piano_76, R.raw.piano_77, R.raw.piano_79, R.raw.piano_81,
            R.raw.piano_83, R.raw.piano_84, R.raw.piano_86, R.raw.piano_88, R.raw.piano_89, R.raw.piano_91,
            R.raw.piano_93, R.raw.piano_95, R.raw.piano_96, R.raw.piano_98, R.raw.piano_100,
            R.raw.piano_101, R.raw.piano_103, R.raw.piano_105, R.raw.piano_107, R.raw.piano_108
    };

    public static final int[] soundIdsB = new int[]{
            R.raw.piano_22, R.raw.piano_25, R.raw.piano_27, R.raw.piano_30, R.raw.piano_32, R.raw.piano_34,
            R.raw.piano_37, R.raw.piano_39, R.raw.piano_42, R.raw.piano_44, R.raw.piano_46, R.raw.piano_49,
            R.raw.piano_51, R.raw.piano_54, R.raw.piano_56, R.raw.piano_58, R.raw.piano_61, R.raw.piano_63,
            R.raw.piano_66, R.raw.piano_68, R.raw.piano_70, R.raw.piano_73, R.raw.piano_75, R.raw.piano_78,
            R.raw.piano_80, R.raw.piano_82, R.raw.piano_85, R.raw.piano_87, R.raw.piano_90, R.raw.piano_92,
            R.raw.piano_94, R.raw.piano_97, R.raw.piano_99, R.raw.piano_102, R.raw.piano_104,
            R.raw.piano_106
    };

    /**
     * Filled once by the static block; keyCodes and soundIds both end up 88 long and parallel.
     */
    public static ArrayList<Integer> keyCodes = new ArrayList<>();

    public static ArrayList<Integer> soundIds = new ArrayList<>();

    static
    {

        // Black keys go first in both lists; changing the order in only one list would pair notes
        // with the wrong samples.
        for (int i = 0; i < keyCodesB.length; i++)
        {
            keyCodes.add(keyCodesB[i]);
        }

        for (int i = 0; i < keyCodesA.length; i++)
        {
            keyCodes.add(keyCodesA[i]);
        }

        for (int i = 0; i < soundIdsB.length; i++)
        {
            soundIds.add(soundIdsB[i]);
        }

        for (int i = 0; i < soundIdsA.length; i++)
        {
            soundIds.add(soundIdsA[i]);
        }

        // Prints 88 for both sizes; differing numbers mean the two lists are out of step.
        System.out.println("LENGTH OF KEYS" + keyCodes.size() + "   ，length of sounds" + soundIds.size());

    }

}
