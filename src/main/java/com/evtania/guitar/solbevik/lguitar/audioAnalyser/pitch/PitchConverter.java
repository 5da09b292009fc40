package com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch;

/**
 * Frequency and pitch conversions, with A4 = 440 Hz = MIDI note 69.
 */
public class PitchConverter {
	private static final double LOG2 = Math.log(2.0);

	/**
	 * Fractional MIDI pitch: 440 Hz gives 69.0, 82.41 Hz (low E) about 40.0. Zero or negative
	 * frequencies give 0.
	 */
	public static double hertzToMidiPitch(double hertz) {
		if (hertz <= 0) {
			return 0;
		}
		return 69.0 + 12.0 * Math.log(hertz / 440.0) / LOG2;
	}

	/**
	 * The nearest MIDI key: 445 Hz gives 69, 460 Hz gives 70.
	 */
	public static int hertzToMidiKey(double hertz) {
		return (int) Math.round(hertzToMidiPitch(hertz));
	}

	/**
	 * Pitch on a logarithmic scale, in cents above MIDI note 0 (C-1, 8.18 Hz): one octave is
	 * 1200, so the difference of two values is their interval in cents.
	 */
	public static double hzToPitch(double hertz) {
		return hertzToMidiPitch(hertz) * 100.0;
	}
}
