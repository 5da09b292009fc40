/*
 * Static helpers over int arrays: a containment test, a reversed copy and an in-place offset that
 * returns the array it was given.
 */
package com.evtania.chordgame.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    /**
     * Both arrays are boxed into lists so List.containsAll can do the test. Repeated values in b
     * need only one match in a, and an empty b gives true.
     */
    public static boolean containsAll(int[] a, int[] b) {
        List<Integer> la = new ArrayList<>();
        List<Integer> lb = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            la.add(a[i]);
        }
        for (int j = 0; j < b.length; j++) {
            lb.add(b[j]);
        }
        return la.containsAll(lb);
    }

    public static int[] reverse(int[] arr) {
        if (arr == null) return null;
        int[] ret = new int[arr.length];
        for (int i = arr.length - 1; i >= 0; i--) {
            ret[arr.length - 1 - i] = arr[i];
        }
        return ret;
    }

    /**
     * Changes arr itself rather than a copy, so for example {0,4,7} with i=2 becomes {2,6,9} for
     * every holder of that array.
     */
    public static int[] addToAll(int[] arr, int i) {
        for (int j = 0; j < arr.length; j++) {
            arr[j] = arr[j] + i;
        }
        return arr;
    }
}
