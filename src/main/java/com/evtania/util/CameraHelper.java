/*
 * Declares a public class in this package with no members.
 */
package com.evtania.util;

public class CameraHelper {
}
