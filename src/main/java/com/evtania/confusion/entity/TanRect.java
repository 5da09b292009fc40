package com.evtania.confusion.entity;

/**
 * Integer edges, filled by GuitarBeatDecoder.parseRect in left, top, right, bottom order.
 */
public class TanRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
