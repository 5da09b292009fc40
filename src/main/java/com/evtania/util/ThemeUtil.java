/*
 * Declares an empty class with no fields or methods.
 */
package com.evtania.util;

public class ThemeUtil {

}
