package com.solbevik.lguitar.music.activity.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Accompaniments of the scale tool. Each plays a chord progression on the degrees of the chosen
 * scale: pattern has one digit per chord, and every chord takes five steps of steps/speeds
 * (speeds in milliseconds, 2 s per chord). steps and speeds are equally long, so a song repeats
 * until it is stopped.
 */
public class SongModeDataBase {

	public static class Song {
		public final String pattern;
		public final int[] steps;
		public final float[] speeds;

		Song(String pattern) {
			this.pattern = pattern;
			this.steps = new int[pattern.length() * STEPS_PER_CHORD];
			this.speeds = new float[steps.length];
			for (int i = 0; i < steps.length; i++) {
				steps[i] = pattern.charAt(i / STEPS_PER_CHORD) - '0';
				speeds[i] = RHYTHM[i % STEPS_PER_CHORD];
			}
		}
	}

	private static final int STEPS_PER_CHORD = 5;
	/** One chord: a long first stroke, two short ones, two medium ones. */
	private static final float[] RHYTHM = { 600f, 300f, 300f, 400f, 400f };

	public static final Song[] songs = { new Song("1564"), new Song("1645"), new Song("4536"),
			new Song("6415"), new Song("1451") };

	/** Index into songs of the accompaniment that plays. */
	public static int currentSong = 0;
	/** Index into getModeNames() chosen in the mode spinner. */
	public static int currentMode = 0;

	/** One name per accompaniment, in the order of songs. */
	public static List<String> getModeNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < songs.length; i++) {
			names.add("伴奏模式 " + (i + 1));
		}
		return names;
	}
}
