/*
 * Holds a single msg string in a public field.
 */
package com.evtania.entity;

public class Midi {
	public String msg;
}
