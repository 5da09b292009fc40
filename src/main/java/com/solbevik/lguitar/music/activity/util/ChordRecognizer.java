package com.solbevik.lguitar.music.activity.util;

import android.os.Handler;

import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Names the chord of a fingering. The sounding notes give a set of pitch classes and a bass note;
 * every root among them is tried with every chord type of ChordDatabase, extension and alteration,
 * and a chord fits when the fingering sounds all its needed tones and nothing outside it (a bass
 * note outside the chord makes a slash chord). Fitting chords are ranked simplest first.
 * Each result's parameters are {chordTonic, chordIndex, alteration, plusMinus, bassTonic, add (1
 * or 0), add5, add9, add11}, the order ChordCreatorUtil's callers read them in.
 */
public class ChordRecognizer {
	/** Sent to the handler when recognition is done (the tools' SEARCHBY_CHORDTAB_DONE). */
	public static final int RECOGNIZED = 0x002;
	private static final int MAX_RESULTS = 8;
	/** Extra difficulty of each ChordDatabase type, in its order. */
	private static final float[] TYPE_COST = { 0f, 1f, 1.5f, 1.5f, 0f, 1f, 3f, 2f, 2f, 2f, 3f, 2.5f,
			2f, 2.5f, 2.5f, 1f };

	private List<int[]> chordParamsList = new ArrayList<int[]>();
	private List<String> chordNames = new ArrayList<String>();

	/** Parameters of the chords found by the last recognize, best first. */
	public List<int[]> getChordParamsList() {
		return chordParamsList;
	}

	/** Names of the chords found by the last recognize, in the order of getChordParamsList. */
	public List<String> getChordNames() {
		return chordNames;
	}

	private static class Candidate {
		final int[] params;
		final String name;
		final float cost;

		Candidate(int[] params, String name, float cost) {
			this.params = params;
			this.name = name;
			this.cost = cost;
		}
	}

	/**
	 * Recognizes chord and then sends RECOGNIZED to handler (when not null). sharp chooses sharp
	 * or flat note names. exactOnly drops chords whose optional tones (the fifth, the ninth under
	 * an eleventh or thirteenth) are not all sounding. A chord with four strings is read in
	 * ukulele tuning, any other in guitar tuning.
	 */
	public void recognize(TGChordImpl1 chord, boolean sharp, boolean exactOnly, Handler handler) {
		int n = chord.countStrings();
		int[] tuning = n == GDF.ukuleleTuning.length ? GDF.ukuleleTuning : GDF.guitarTuning;
		int played = 0;
		int lowestNote = Integer.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			int fret = chord.getFretValue(i);
			int open = n - 1 - i;
			if (fret < 0 || open < 0 || open >= tuning.length) {
				continue;
			}
			int note = tuning[open] + fret;
			played |= ChordCreatorUtil.bit(note);
			lowestNote = Math.min(lowestNote, note);
		}
		List<Candidate> found = new ArrayList<Candidate>();
		if (played != 0) {
			find(played, lowestNote % 12, sharp, exactOnly, found);
		}
		Collections.sort(found, new Comparator<Candidate>() {
			@Override
			public int compare(Candidate a, Candidate b) {
				return Float.compare(a.cost, b.cost);
			}
		});
		List<int[]> params = new ArrayList<int[]>();
		List<String> names = new ArrayList<String>();
		Set<String> seen = new HashSet<String>();
		for (Candidate c : found) {
			if (params.size() >= MAX_RESULTS) {
				break;
			}
			if (seen.add(c.name)) {
				params.add(c.params);
				names.add(c.name);
			}
		}
		chordParamsList = params;
		chordNames = names;
		if (handler != null) {
			handler.sendEmptyMessage(RECOGNIZED);
		}
	}

	private void find(int played, int bass, boolean sharp, boolean exactOnly, List<Candidate> out) {
		ChordDatabase.ChordNamingConvention naming = new ChordDatabase.ChordNamingConvention();
		int types = ChordDatabase.getChordCount();
		for (int root = 0; root < 12; root++) {
			if ((played & (1 << root)) == 0) {
				continue;
			}
			for (int type = 0; type < types; type++) {
				int[] plain = ChordCreatorUtil.chordTones(root, type, 0, 0, false, 0, 0, 0);
				int base = plain[0] | plain[1];
				boolean seventh = ChordCreatorUtil.hasSeventh(type);
				for (int ext = 0; ext <= 3; ext++) {
					for (int mod = 0; mod <= (ext == 0 ? 0 : 2); mod++) {
						int extBit = ext == 0 ? 0
								: ChordCreatorUtil.bit(root + ChordCreatorUtil.extensionSemitone(ext, mod));
						// each addition has to bring a note the chord does not have yet
						if ((base & extBit) != 0) {
							continue;
						}
						for (int addFlag = 0; addFlag <= (ext == 0 || seventh ? 0 : 1); addFlag++) {
							for (int fifth = 0; fifth <= 2; fifth++) {
								int fifthBit = fifth == 0 ? 0 : ChordCreatorUtil.bit(root + (fifth == 1 ? 8 : 6));
								if (fifth != 0 && ((base & ChordCreatorUtil.bit(root + 7)) == 0
										|| (base & fifthBit) != 0)) {
									continue;
								}
								for (int ninth = 0; ninth <= 2; ninth++) {
									int ninthBit = ninth == 0 ? 0 : ChordCreatorUtil.bit(root + (ninth == 1 ? 3 : 1));
									if ((ninthBit & (base | extBit | fifthBit)) != 0) {
										continue;
									}
									for (int eleventh = 0; eleventh <= 2; eleventh++) {
										int eleventhBit = eleventh == 0 ? 0
												: ChordCreatorUtil.bit(root + (eleventh == 1 ? 6 : 4));
										if ((eleventhBit & (base | extBit | fifthBit | ninthBit)) != 0) {
											continue;
										}
										boolean add = addFlag == 1;
										int[] tones = ChordCreatorUtil.chordTones(root, type, ext, mod,
												add, fifth, ninth, eleventh);
										float cost = fit(played, bass, root, tones[0], tones[1],
												exactOnly);
										if (cost < 0) {
											continue;
										}
										cost += type < TYPE_COST.length ? TYPE_COST[type] : 3f;
										cost += (ext != 0 ? 2f : 0f) + (mod != 0 ? 1f : 0f)
												+ (add ? 0.5f : 0f) + (fifth != 0 ? 2f : 0f)
												+ (ninth != 0 ? 2f : 0f) + (eleventh != 0 ? 2f : 0f);
										String name = naming.buildChordName(root, type, ext, mod, add,
												fifth, ninth, eleventh, bass, sharp);
										out.add(new Candidate(new int[] { root, type, ext, mod, bass,
												addFlag, fifth, ninth, eleventh }, name, cost));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The extra cost of naming the played notes with this chord, or -1 when it does not fit.
	 */
	private static float fit(int played, int bass, int root, int needed, int optional,
			boolean exactOnly) {
		int full = needed | optional;
		if ((played & needed) != needed) {
			return -1;
		}
		int bassBit = 1 << bass;
		int outside = played & ~full;
		float cost = 0f;
		if (outside != 0) {
			// only the bass may lie outside the chord
			if (outside != bassBit) {
				return -1;
			}
			cost += 2f;
		}
		int missing = Integer.bitCount(optional & ~played);
		if (exactOnly && missing > 0) {
			return -1;
		}
		cost += missing * 0.5f;
		if (bass != root) {
			cost += 1f;
		}
		return cost;
	}
}
