package com.lorlenor.control.sound;

import java.util.ArrayList;

public class SoundConstant
{


    public static final int[] keyCodesA = new int[]{
    };

    public static final int[] keyCodesB = new int[]{
    };

    public static final int[] soundIdsA = new int[]{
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
