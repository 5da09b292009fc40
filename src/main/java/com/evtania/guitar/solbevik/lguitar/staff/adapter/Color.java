/*
 * Wraps one packed Android colour int built from red, green and blue.
 */
package com.evtania.guitar.solbevik.lguitar.staff.adapter;

public class Color {
	public int value;
	public Color(int red,int green,int blue) {
		value=android.graphics.Color.rgb(red, green, blue);
	}
	public class RGB{
		
	}
}
