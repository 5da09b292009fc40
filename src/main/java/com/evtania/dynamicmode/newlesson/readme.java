/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtania.dynamicmode.newlesson;

public class readme {
}
