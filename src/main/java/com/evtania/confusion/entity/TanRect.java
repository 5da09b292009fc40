package com.evtania.confusion.entity;

/**
 * A rectangle in page units, filled by GuitarBeatDecoder.parseRect in left, top, width, height
 * order; the right edge is left + width.
 */
public class TanRect {
	public int left;
	public int top;
	public int width;
	public int height;
}
