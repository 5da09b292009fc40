package com.solbevik.lguitar.music.activity.util;

/**
 * A chord fingering: one fret per string, string 0 the highest. -1 means the string is not
 * played, 0 that it is played open. firstFret is the fret the diagram starts at.
 */
public class TGChord {
	private int firstFret;
	private final int[] strings;
	private String name;

	public TGChord(int length) {
		this.strings = new int[length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = -1;
		}
	}

	/** Strings outside the chord are ignored. */
	public void addFretValue(int string, int fret) {
		if (string >= 0 && string < strings.length) {
			strings[string] = fret;
		}
	}

	/** -1 for a string that is not played or not in the chord. */
	public int getFretValue(int string) {
		if (string >= 0 && string < strings.length) {
			return strings[string];
		}
		return -1;
	}

	public int getFirstFret() {
		return firstFret;
	}

	public void setFirstFret(int firstFret) {
		this.firstFret = firstFret;
	}

	/** The chord's own array: writing to it changes the chord. */
	public int[] getStrings() {
		return strings;
	}

	public int countStrings() {
		return strings.length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
