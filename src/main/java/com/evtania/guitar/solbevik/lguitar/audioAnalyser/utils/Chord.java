package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

/**
 * A chord ChordListener heard. rootNote is the pitch class of the root, 0 = C.
 */
public class Chord {
	public int rootNote;

	public Chord(int rootNote) {
		this.rootNote = rootNote;
	}
}
