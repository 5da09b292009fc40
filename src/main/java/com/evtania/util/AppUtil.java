/*
 * Holds two public mutable static fields that any code can read or change: a flag that starts
 * false and a marker string.
 */
package com.evtania.util;

public class AppUtil {
	
	public static boolean enabled=false;
	public static String appMarker="appon";

}
