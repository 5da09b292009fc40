/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtania.guitar.solbevik.bluetooth;

public class DeviceMaintainer {
}
