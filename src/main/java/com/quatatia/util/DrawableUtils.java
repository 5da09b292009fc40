/*
 * A static holder whose private constructor blocks instantiation; it has no other members.
 */
package com.quatatia.util;

public class DrawableUtils {

    private DrawableUtils() {
    }
}
