/*
 * A rectangle with double corners and a page number, and no methods.
 */
package com.lorlenor.entity;

public class Section {
	public double x1, y1, x2, y2;
	public int page;
}
