/*
 * Holds one changed setting value and whether a refresh should follow.
 */
package com.evtania.confusion.entity;

public class EqSettingChange {
	public static int TYPE_FIRST = 1;
	public static int TYPE_SECOND = 2;
	
	public boolean needsRefresh;
	public int value;
}
