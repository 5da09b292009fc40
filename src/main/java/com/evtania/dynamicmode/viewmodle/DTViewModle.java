/*
 * Declares an empty class with no fields or methods.
 */
package com.evtania.dynamicmode.viewmodle;

public class DTViewModle {
}
