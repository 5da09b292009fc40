package com.evtania.guitar.solbevik.lguitar.library.comm;

import lib.tan8.util.CommonConstant;

/**
 * Shared constants of the guitar tools.
 */
public class GDF {
	/** Server the tools report installs to: the app's own server, ending in "/". */
	public static final String baseUrl = CommonConstant.getDomain() + "/";

	/**
	 * MIDI notes of the open strings, lowest string first (screen column order): E2 A2 D3 G3 B3
	 * E4. A chord's string i (string 0 is the highest) is guitarTuning[5 - i].
	 */
	public static final int[] guitarTuning = { 40, 45, 50, 55, 59, 64 };

	/** MIDI notes of the ukulele's open strings in screen column order: G4 C4 E4 A4. */
	public static final int[] ukuleleTuning = { 67, 60, 64, 69 };

	/** Name of each pitch class, 0 = C. */
	public static final String[] noteNames = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A",
			"A#", "B" };
}
