package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

/**
 * Tuner thresholds. The tuner screen overrides them from the server config (guitar_tuner_*);
 * these are the same defaults it uses.
 */
public class GDF1 {
	/** Half width, in semitones, of the "in tune" zone around a string's note (0.06 = 6 cents). */
	public static float tolerance = 0.06f;
	/** Pitch-class variance above which the reading counts as noise. */
	public static float noiseFloor = 0.4f;
	/** Pitch-class variance up to which the reading counts as stable. */
	public static float peakRatio = 0.2f;
	/** Number of detected pitches the variance is taken over. */
	public static int maxPeaks = 14;
	/** Stable in-tune readings needed before a string counts as tuned. */
	public static int minPeaks = 9;
}
