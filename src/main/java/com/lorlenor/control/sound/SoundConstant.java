package com.lorlenor.control.sound;

import com.ralvora.R;

import java.util.ArrayList;

public class SoundConstant
{


    // The 88 piano keys, A0 (21) to C8 (108); soundIdsA holds their samples in the same order.
    public static final int[] keyCodesA = new int[]{
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108
    };

    public static final int[] keyCodesB = new int[]{
    };

    public static final int[] soundIdsA = new int[]{
            R.raw.piano_key_21, R.raw.piano_key_22, R.raw.piano_key_23, R.raw.piano_key_24, R.raw.piano_key_25, R.raw.piano_key_26,
            R.raw.piano_key_27, R.raw.piano_key_28, R.raw.piano_key_29, R.raw.piano_key_30, R.raw.piano_key_31, R.raw.piano_key_32,
            R.raw.piano_key_33, R.raw.piano_key_34, R.raw.piano_key_35, R.raw.piano_key_36, R.raw.piano_key_37, R.raw.piano_key_38,
            R.raw.piano_key_39, R.raw.piano_key_40, R.raw.piano_key_41, R.raw.piano_key_42, R.raw.piano_key_43, R.raw.piano_key_44,
            R.raw.piano_key_45, R.raw.piano_key_46, R.raw.piano_key_47, R.raw.piano_key_48, R.raw.piano_key_49, R.raw.piano_key_50,
            R.raw.piano_key_51, R.raw.piano_key_52, R.raw.piano_key_53, R.raw.piano_key_54, R.raw.piano_key_55, R.raw.piano_key_56,
            R.raw.piano_key_57, R.raw.piano_key_58, R.raw.piano_key_59, R.raw.piano_key_60, R.raw.piano_key_61, R.raw.piano_key_62,
            R.raw.piano_key_63, R.raw.piano_key_64, R.raw.piano_key_65, R.raw.piano_key_66, R.raw.piano_key_67, R.raw.piano_key_68,
            R.raw.piano_key_69, R.raw.piano_key_70, R.raw.piano_key_71, R.raw.piano_key_72, R.raw.piano_key_73, R.raw.piano_key_74,
            R.raw.piano_key_75, R.raw.piano_key_76, R.raw.piano_key_77, R.raw.piano_key_78, R.raw.piano_key_79, R.raw.piano_key_80,
            R.raw.piano_key_81, R.raw.piano_key_82, R.raw.piano_key_83, R.raw.piano_key_84, R.raw.piano_key_85, R.raw.piano_key_86,
            R.raw.piano_key_87, R.raw.piano_key_88, R.raw.piano_key_89, R.raw.piano_key_90, R.raw.piano_key_91, R.raw.piano_key_92,
            R.raw.piano_key_93, R.raw.piano_key_94, R.raw.piano_key_95, R.raw.piano_key_96, R.raw.piano_key_97, R.raw.piano_key_98,
            R.raw.piano_key_99, R.raw.piano_key_100, R.raw.piano_key_101, R.raw.piano_key_102, R.raw.piano_key_103, R.raw.piano_key_104,
            R.raw.piano_key_105, R.raw.piano_key_106, R.raw.piano_key_107, R.raw.piano_key_108
    };

    public static final int[] soundIdsB = new int[]{
    };

    public static ArrayList<Integer> keyCodes = new ArrayList<>();

    public static ArrayList<Integer> soundIds = new ArrayList<>();

    static
    {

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

        System.out.println("LENGTH OF KEYS" + keyCodes.size() + "   ，length of sounds" + soundIds.size());

    }

}
