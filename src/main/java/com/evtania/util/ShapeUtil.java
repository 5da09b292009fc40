/*
 * Holds only a package-visible default radius of 10.
 */
package com.evtania.util;

public class ShapeUtil {
    static int defaultRadius = 10;
}
