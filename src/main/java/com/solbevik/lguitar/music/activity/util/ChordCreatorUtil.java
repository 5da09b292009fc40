package com.solbevik.lguitar.music.activity.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds fingerings of a chord on a fretted instrument. The chord is given the way the chord
 * selector shows it: root (chordTonic), type (an index into ChordDatabase), extension (alteration:
 * 1 = 9, 2 = 11, 3 = 13, with plusMinus 1 = raised, 2 = lowered), add (the extension without the
 * seventh), the altered fifth, ninth and eleventh (1 = raised, 2 = lowered) and the bass note.
 * Every four-fret window up the neck is searched for voicings that sound every needed note, have
 * the bass as their lowest note, and can be held with four fingers (a barre counts as one); the
 * easiest come first. tuning lists the open strings' MIDI notes from the lowest string up, as
 * GDF.guitarTuning does; string 0 of the TGChordImpl1 results is the highest string.
 */
public class ChordCreatorUtil {
	/** Sent to the handler when new chords are ready (the tools' SEARCHBY_CHORDSELECTOR_DONE). */
	public static final int CHORDS_READY = 0x001;
	private static final int MAX_RESULTS = 12;
	private static final int HIGHEST_WINDOW = 12;

	/** The last chord asked for. */
	public static int rootIndex;
	public static int chordIndex;
	public static int extIndex;
	public static int altFlag1;
	public static int altFlag2;
	public static int altFlag3;
	public static int altFlag4;
	public static int bassIndex;
	public static int addFlag;

	private static volatile List<TGChordImpl1> chords = new ArrayList<TGChordImpl1>();
	private static int searchSerial;

	/** The fingerings of the last chord built. */
	public static List<TGChordImpl1> getChords() {
		return chords;
	}

	/**
	 * Builds the fingerings now, then sends CHORDS_READY to handler (when not null).
	 */
	public static void createChord(int[] tuning, int chordIndex, int alteration, int plusMinus,
			boolean add, int add5, int add9, int add11, int bassTonic, int chordTonic, boolean sharp,
			Handler handler) {
		remember(chordIndex, alteration, plusMinus, add, add5, add9, add11, bassTonic, chordTonic);
		synchronized (ChordCreatorUtil.class) {
			searchSerial++;
		}
		chords = build(tuning, chordIndex, alteration, plusMinus, add, add5, add9, add11, bassTonic,
				chordTonic, sharp);
		if (handler != null) {
			handler.sendEmptyMessage(CHORDS_READY);
		}
	}

	/**
	 * Like createChord, but builds on a worker thread. When several searches overlap only the
	 * last one started is kept and reported.
	 */
	public static void searchChords(final int[] tuning, final int chordIndex, final int alteration,
			final int plusMinus, final boolean add, final int add5, final int add9, final int add11,
			final int bassTonic, final int chordTonic, final boolean sharp, final Handler handler) {
		remember(chordIndex, alteration, plusMinus, add, add5, add9, add11, bassTonic, chordTonic);
		final int serial;
		synchronized (ChordCreatorUtil.class) {
			serial = ++searchSerial;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TGChordImpl1> result = build(tuning, chordIndex, alteration, plusMinus, add, add5,
						add9, add11, bassTonic, chordTonic, sharp);
				synchronized (ChordCreatorUtil.class) {
					if (serial != searchSerial) {
						return;
					}
					chords = result;
				}
				if (handler != null) {
					handler.sendEmptyMessage(CHORDS_READY);
				}
			}
		}, "ChordSearch").start();
	}

	private static void remember(int chordIndex, int alteration, int plusMinus, boolean add, int add5,
			int add9, int add11, int bassTonic, int chordTonic) {
		ChordCreatorUtil.rootIndex = chordTonic;
		ChordCreatorUtil.chordIndex = chordIndex;
		ChordCreatorUtil.extIndex = alteration;
		ChordCreatorUtil.altFlag1 = plusMinus;
		ChordCreatorUtil.altFlag2 = add5;
		ChordCreatorUtil.altFlag3 = add9;
		ChordCreatorUtil.altFlag4 = add11;
		ChordCreatorUtil.bassIndex = bassTonic;
		ChordCreatorUtil.addFlag = add ? 1 : 0;
	}

	static int bit(int semitone) {
		return 1 << (((semitone % 12) + 12) % 12);
	}

	/**
	 * {needed, optional} pitch classes of a chord as 12-bit masks (bit 0 = C). The perfect fifth
	 * of a chord with a third may be left out, and so may the ninth under an eleventh or
	 * thirteenth; every other tone is needed. An extension brings the minor seventh along unless
	 * the chord has a seventh (or sixth) already or add is set.
	 */
	static int[] chordTones(int root, int type, int extension, int extModifier, boolean add,
			int fifth, int ninth, int eleventh) {
		int[] degrees = ChordDatabase.getChord(type).getDegrees();
		boolean hasThird = false;
		boolean hasSeventh = false;
		for (int d : degrees) {
			int s = d - 1;
			if (s == 3 || s == 4) {
				hasThird = true;
			}
			if (degrees.length >= 4 && s >= 9) {
				hasSeventh = true;
			}
		}
		int needed = 0;
		int optional = 0;
		for (int d : degrees) {
			int s = d - 1;
			if (s == 7 && hasThird) {
				optional |= bit(s);
			} else {
				needed |= bit(s);
			}
		}
		if (fifth != 0) {
			needed &= ~bit(7);
			optional &= ~bit(7);
			needed |= bit(fifth == 1 ? 8 : 6);
		}
		if (extension != 0) {
			needed |= bit(extensionSemitone(extension, extModifier));
			if (!add && !hasSeventh) {
				needed |= bit(10);
			}
			if (extension >= 2) {
				optional |= bit(2);
			}
		}
		if (ninth != 0) {
			needed |= bit(ninth == 1 ? 15 : 13);
		}
		if (eleventh != 0) {
			needed |= bit(eleventh == 1 ? 18 : 16);
		}
		optional &= ~needed;
		return new int[] { rotate(needed, root), rotate(optional, root) };
	}

	/**
	 * Semitones above the root of an extension: 9 = 14, 11 = 17, 13 = 21, one more when raised
	 * (modifier 1), one less when lowered (modifier 2).
	 */
	static int extensionSemitone(int extension, int extModifier) {
		int e = extension == 1 ? 14 : extension == 2 ? 17 : 21;
		if (extModifier == 1) {
			e++;
		} else if (extModifier == 2) {
			e--;
		}
		return e;
	}

	/** True when the chord type has a seventh (or a sixth in a four-note chord). */
	static boolean hasSeventh(int type) {
		int[] degrees = ChordDatabase.getChord(type).getDegrees();
		for (int d : degrees) {
			if (degrees.length >= 4 && d - 1 >= 9) {
				return true;
			}
		}
		return false;
	}

	private static int rotate(int mask, int root) {
		int r = ((root % 12) + 12) % 12;
		return ((mask << r) | (mask >>> (12 - r))) & 0xFFF;
	}

	private static List<TGChordImpl1> build(int[] tuning, int type, int extension, int extModifier,
			boolean add, int fifth, int ninth, int eleventh, int bassTonic, int chordTonic,
			boolean sharp) {
		String name = new ChordDatabase.ChordNamingConvention().buildChordName(chordTonic, type,
				extension, extModifier, add, fifth, ninth, eleventh, bassTonic, sharp);
		int[] tones = chordTones(chordTonic, type, extension, extModifier, add, fifth, ninth, eleventh);
		int bass = ((bassTonic % 12) + 12) % 12;

		List<Voicing> found = new ArrayList<Voicing>();
		// Strict first; each later level eases a rule, so some fingering is always shown.
		for (int level = 0; level < 3 && found.isEmpty(); level++) {
			found = search(tuning, tones[0], tones[1], bass, level);
		}
		List<TGChordImpl1> result = new ArrayList<TGChordImpl1>();
		if (found.isEmpty()) {
			found.add(fallback(tuning, tones[0], bass));
		}
		for (int i = 0; i < found.size() && i < MAX_RESULTS; i++) {
			int[] frets = found.get(i).frets;
			int n = frets.length;
			TGChordImpl1 chord = new TGChordImpl1(n);
			for (int t = 0; t < n; t++) {
				chord.addFretValue(n - 1 - t, frets[t]);
			}
			chord.setName(name);
			chord.computeFirstFret();
			result.add(chord);
		}
		return result;
	}

	/** A fingering, frets indexed from the lowest string, with its difficulty. */
	private static class Voicing {
		final int[] frets;
		final float cost;

		Voicing(int[] frets, float cost) {
			this.frets = frets;
			this.cost = cost;
		}
	}

	/**
	 * level 0: the sounding strings lie side by side (muted strings only below or above them), at
	 * most four fingers, at least four strings on a six-string instrument (three for a chord of two
	 * notes); level 1 also allows muted strings in between; level 2 also allows five fingers and
	 * three strings.
	 */
	private static List<Voicing> search(int[] tuning, int needed, int optional, int bass, int level) {
		int n = tuning.length;
		int allowed = needed | optional | bit(bass);
		int minSounding = level < 2 && n >= 6 ? Math.min(4, Integer.bitCount(needed | optional) + 1) : 3;
		minSounding = Math.min(n, Math.max(minSounding, Integer.bitCount(needed)));
		int maxFingers = level < 2 ? 4 : 5;
		List<Voicing> out = new ArrayList<Voicing>();
		Set<String> seen = new HashSet<String>();
		int[] frets = new int[n];
		for (int base = 1; base <= HIGHEST_WINDOW; base++) {
			collect(tuning, allowed, needed, bass, base, level, minSounding, maxFingers, 0, frets, out,
					seen);
		}
		Collections.sort(out, new Comparator<Voicing>() {
			@Override
			public int compare(Voicing a, Voicing b) {
				return Float.compare(a.cost, b.cost);
			}
		});
		return out;
	}

	private static void collect(int[] tuning, int allowed, int needed, int bass, int base, int level,
			int minSounding, int maxFingers, int string, int[] frets, List<Voicing> out,
			Set<String> seen) {
		int n = tuning.length;
		if (string == n) {
			Voicing v = judge(tuning, frets, needed, bass, base, level, minSounding, maxFingers);
			if (v != null) {
				String key = java.util.Arrays.toString(v.frets);
				if (seen.add(key)) {
					out.add(v);
				}
			}
			return;
		}
		// muted
		frets[string] = -1;
		collect(tuning, allowed, needed, bass, base, level, minSounding, maxFingers, string + 1, frets,
				out, seen);
		// open
		if (base <= 5 && (allowed & bit(tuning[string])) != 0) {
			frets[string] = 0;
			collect(tuning, allowed, needed, bass, base, level, minSounding, maxFingers, string + 1,
					frets, out, seen);
		}
		for (int f = base; f < base + 4; f++) {
			if ((allowed & bit(tuning[string] + f)) != 0) {
				frets[string] = f;
				collect(tuning, allowed, needed, bass, base, level, minSounding, maxFingers,
						string + 1, frets, out, seen);
			}
		}
		frets[string] = -1;
	}

	/** The voicing with its cost, or null when it breaks a rule. */
	private static Voicing judge(int[] tuning, int[] frets, int needed, int bass, int base, int level,
			int minSounding, int maxFingers) {
		int n = frets.length;
		int played = 0;
		int sounding = 0;
		int lowest = -1;
		int minFret = Integer.MAX_VALUE;
		int fretted = 0;
		for (int t = 0; t < n; t++) {
			if (frets[t] < 0) {
				continue;
			}
			sounding++;
			played |= bit(tuning[t] + frets[t]);
			if (lowest < 0) {
				lowest = t;
			}
			if (frets[t] > 0) {
				fretted++;
				minFret = Math.min(minFret, frets[t]);
			}
		}
		if (sounding < minSounding || lowest < 0) {
			return null;
		}
		if ((tuning[lowest] + frets[lowest]) % 12 != bass) {
			return null;
		}
		if ((played & needed) != needed) {
			return null;
		}
		// each window keeps the voicings whose lowest fretted note is its first fret, so one
		// voicing is found once; all-open voicings belong to the first window
		if (fretted == 0 ? base != 1 : minFret != base) {
			return null;
		}
		int fingers = fretted;
		if (fretted > 0) {
			int atMin = 0;
			int firstAtMin = -1;
			for (int t = 0; t < n; t++) {
				if (frets[t] == minFret) {
					atMin++;
					if (firstAtMin < 0) {
						firstAtMin = t;
					}
				}
			}
			if (atMin >= 2) {
				boolean barre = true;
				for (int t = firstAtMin; t < n; t++) {
					if (frets[t] >= 0 && frets[t] < minFret) {
						barre = false;
						break;
					}
				}
				if (barre) {
					int above = 0;
					for (int t = 0; t < n; t++) {
						if (frets[t] > minFret) {
							above++;
						}
					}
					fingers = 1 + above;
				}
			}
		}
		if (fingers > maxFingers) {
			return null;
		}
		int muted = n - sounding;
		int highest = lowest;
		for (int t = lowest; t < n; t++) {
			if (frets[t] >= 0) {
				highest = t;
			}
		}
		int inner = 0;
		for (int t = lowest; t < highest; t++) {
			if (frets[t] < 0) {
				inner++;
			}
		}
		if (level == 0 && inner > 0) {
			return null;
		}
		float cost = (fretted == 0 ? 0 : minFret) * 1.5f + muted * 1.2f + inner * 2f + fingers * 0.6f
				+ level * 10f;
		return new Voicing(frets.clone(), cost);
	}

	/**
	 * Last resort when no rule-abiding fingering exists: the bass on the lowest string, then the
	 * other needed notes one per string upwards, each at its lowest fret.
	 */
	private static Voicing fallback(int[] tuning, int needed, int bass) {
		int n = tuning.length;
		int[] frets = new int[n];
		List<Integer> notes = new ArrayList<Integer>();
		notes.add(bass);
		for (int pc = 0; pc < 12; pc++) {
			if ((needed & (1 << pc)) != 0 && pc != bass) {
				notes.add(pc);
			}
		}
		for (int t = 0; t < n; t++) {
			if (t < notes.size()) {
				frets[t] = ((notes.get(t) - tuning[t]) % 12 + 12) % 12;
			} else {
				frets[t] = -1;
			}
		}
		return new Voicing(frets, Float.MAX_VALUE);
	}
}
