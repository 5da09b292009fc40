/*
 * Holds one note event as a note number, a velocity and a float ms value, plus a deprecated int
 * tick. Each field has a plain get/set pair with no checks.
 */
package com.lorlenor.entity;

import lib.tan8.entity.BaseEntity;

public class PianoTick extends BaseEntity {
	private static final long serialVersionUID = -4937198507924960813L;
	
	/**
	 * Still readable and writable through getTick and setTick, and toString prints it next to ms.
	 */
	@Deprecated
	private int tick;
	private int note;
	private int velocity;
	private float ms;
	
	public void setTick(int tick) {
		this.tick = tick;
	}
	public int getTick() {
		return tick;
	}
	public float getMs() {
		return ms;
	}
	public void setMs(float ms) {
		this.ms = ms;
	}
	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}
	public int getVelocity() {
		return velocity;
	}
	public void setNote(int note) {
		this.note = note;
	}
	public int getNote() {
		return note;
	}
	
	@Override
	public String toString() {
		return "PianoTick [tick=" + tick + ", note=" + note + ", velocity="
				+ velocity + ", ms=" + ms + "]";
	}

}
