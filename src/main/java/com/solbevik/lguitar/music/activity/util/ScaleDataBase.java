/*
 * Holds a fixed table of scale definitions and spells any of them as letter names in a chosen key.
 * spellScale takes a template and a key pitch class and gets the root's letter and accidental from
 * lookupStep. Then, for each scale degree, it pairs a semitone offset with a letter-step offset
 * and compares the resulting pitch to that letter's natural pitch. spellNote then adds sharps or
 * flats for the difference. The shown code never writes to any of the tables, so the methods need
 * no call order.
 */
package com.solbevik.lguitar.music.activity.util;

import java.util.ArrayList;
import java.util.List;

public class ScaleDataBase  {
	
	/**
	 * The twelve names are repeated twice, so any index from 0 to 23 reads a name without first
	 * reducing it modulo 12.
	 */
	public static final String[] sharpNoteNames  = 
	    { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" , "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	
	/**
	 * Degree labels laid out like sharpNoteNames, with two octaves so indexes 0 to 23 are valid.
	 */
	public static final String[] degreeNames = 
	    { "1", "1#", "2", "2#", "3", "4", "4#", "5", "5#", "6", "6#", "7" , "1", "1#", "2", "2#", "3", "4", "4#", "5", "5#", "6", "6#", "7" };

	/**
	 * Each row holds an English and a Chinese name, then a twelve-entry mask marking with 1 each
	 * semitone above the root that the scale uses. It then lists each degree's semitone offset,
	 * its letter-step offset (0 to 6 letters above the root letter), per-degree alterations, and a
	 * boolean flag.
	 */
	public static final ChordDatabase.ChordShape[] scaleTemplates = {	
		// diatonic scales
		new ChordDatabase.ChordShape  (        "Major", "大调",     new int[] { 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1 }, new int[] { 0,  2,  4,  5,  7,  9, 11 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, true ),
		new ChordDatabase.ChordShape  ("Natural Minor", "自然小调",     new int[] { 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 0 }, new int[] { 0,  2,  3,  5,  7,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0, -1,  0,  0, -1, -1 }, false ),
		new ChordDatabase.ChordShape  ("Melodic Minor", "旋律小调",     new int[] { 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1 }, new int[] { 0,  2,  3,  5,  7,  9, 11 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0, -1,  0,  0,  1,  0 }, false ),
		new ChordDatabase.ChordShape  ("Harmonic Minor", "和声小调",     new int[] { 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0, 1 }, new int[] { 0,  2,  3,  5,  7,  8, 11 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0, -1,  0,  0, -1,  0 }, false ),
		// pentatonic scales
		new ChordDatabase.ChordShape (   "Pentatonic Major", "大调五声音阶",     new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0 }, new int[] { 0,  2,  4,  7,  9 }, new int[] { 0,  1,  2,  4,  5 }, new int[] { 0,  0,  0,  0,  0 }, true ),
		new ChordDatabase.ChordShape ("Pentatonic Minor", "小调五声音阶",     new int[] { 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0 }, new int[] { 0,  3,  5,  7, 10 }, new int[] { 0,  2,  3,  4,  6 }, new int[] { 0, -1,  0,  0, -1 }, false ),
		new ChordDatabase.ChordShape (            "Blues", "布鲁斯",     new int[] { 1, 0, 0, 1, 0, 1, 1, 1, 0, 0, 1, 0 }, new int[] { 0,  3,  5,  6,  7, 10 }, new int[] { 0,  2,  3,  4,  4,  6 }, new int[] { 0, -1,  0, -1,  0, -1 }, false ),
		new ChordDatabase.ChordShape (         "Ionian", "伊奥尼亚音阶",   new int[] { 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1 }, new int[] { 0,  2,  4,  5,  7,  9, 11 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape(  "Diminished (W-H)", "减音阶2",    new int[] { 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 1, 0 }, new int[] { 0,  2,  3,  5,  7,  9, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape  (        "Phrygian", "弗里几亚音阶",     new int[] { 1, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0 }, new int[] { 0,  1,  3,  5,  7,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape  (          "Lydian", "利底亚音阶",     new int[] { 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1 }, new int[] { 0,  2,  4,  6,  7,  9, 11 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape (      "Mixolydian", "混合利底亚音阶",     new int[] { 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0 }, new int[] { 0,  2,  4,  5,  7,  9, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape  (         "Aeolian", "爱奥尼亚音阶",   new int[] { 1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 1, 0 }, new int[] { 0,  2,  3,  5,  7,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0, -1,  0,  0, -1, -1 }, false ),
		new ChordDatabase.ChordShape   (         "Locrian", "洛克里亚音阶",     new int[] { 1, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0 }, new int[] { 0,  1,  3,  5,  6,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  5,  6 }, new int[] { 0,  0,  0,  0,  0,  0,  0 }, false ),
		new ChordDatabase.ChordShape ("Arabian", "阿拉伯音阶",     new int[] { 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 0 }, new int[] { 0,  2,  4,  5,  6,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  4,  6 }, new int[] { 0,  0,  0,  0, -1,  1, -1 }, true ),
		new ChordDatabase.ChordShape (        "Balinese", "巴里音阶",     new int[] { 1, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0 }, new int[] { 0,  1,  3,  7,  8 }, new int[] { 0,  1,  2,  4,  4 }, new int[] { 0, -1, -1,  0,  1 }, true ),
		new ChordDatabase.ChordShape ("Byzantine", "拜占庭音阶",     new int[] { 1, 1, 0, 0, 1, 1, 0, 1, 1, 0, 0, 1 }, new int[] { 0,  1,  4,  5,  7,  8, 11 }, new int[] { 0,  1,  2,  3,  4,  4,  6 }, new int[] { 0, -1,  0,  0,  0,  1,  0 }, true ),
		new ChordDatabase.ChordShape (         "Chinese", "中国音阶",     new int[] { 1, 0, 0, 0, 1, 0, 1, 1, 0, 0, 0, 1 }, new int[] { 0,  4,  6,  7, 11 }, new int[] { 0,  2,  4,  4,  6 }, new int[] { 0,  0, -1,  0,  0 }, true ),
		new ChordDatabase.ChordShape ("Chinese Mongolian", "中国蒙古音阶",     new int[] { 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0 }, new int[] { 0,  2,  4,  7,  9 }, new int[] { 0,  1,  2,  4,  5 }, new int[] { 0,  0,  0,  0,  0 }, true ),
		new ChordDatabase.ChordShape (         "Egyptian", "埃及音阶",     new int[] { 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0 }, new int[] { 0,  2,  5,  7, 10 }, new int[] { 0,  1,  3,  4,  6 }, new int[] { 0,  0,  0,  0, -1 }, true ),
		new ChordDatabase.ChordShape ("Eight Tone Spanish", "西班牙8度音阶",     new int[] { 1, 1, 0, 1, 1, 1, 1, 0, 1, 0, 1, 0 }, new int[] { 0,  1,  3,  4,  5,  6,  8, 10 }, new int[] { 0,  1,  2,  2,  3,  4,  4,  6 }, new int[] { 0, -1, -1,  0,  0, -1,  1, -1 }, false  ),
		new ChordDatabase.ChordShape ("Enigmatic", "神秘音阶",     new int[] { 1, 1, 0, 0, 1, 0, 1, 0, 1, 0, 1, 1 }, new int[] { 0,  1,  4,  6,  8, 10, 11 }, new int[] { 0,  1,  2,  4,  4,  6,  6 }, new int[] { 0, -1,  0, -1,  1, -1,  0 }, true ),
		new ChordDatabase.ChordShape (             "Hindu", "印度音阶",     new int[] { 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 1, 0 }, new int[] { 0,  2,  4,  5,  7,  8, 10 }, new int[] { 0,  1,  2,  3,  4,  4,  6 }, new int[] { 0,  0,  0,  0,  0,  1, -1 }, true ),
		new ChordDatabase.ChordShape (  "Hungarian Major", "匈牙利大调音阶",     new int[] { 1, 0, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0 }, new int[] { 0,  3,  4,  6,  7,  9, 10 }, new int[] { 0,  2,  2,  4,  4,  5,  6 }, new int[] { 0, -1,  0, -1,  0,  0, -1 }, false ),
		new ChordDatabase.ChordShape (  "Hungarian Minor", "匈牙利小调音阶",     new int[] { 1, 0, 1, 1, 0, 0, 1, 1, 1, 0, 0, 1 }, new int[] { 0,  2,  3,  6,  7,  8, 11 }, new int[] { 0,  1,  2,  4,  4,  4,  6 }, new int[] { 0,  0, -1, -1,  0,  1,  0 }, false ),
		new ChordDatabase.ChordShape (  "Hungarian Gypsy", "匈牙利吉卜赛音阶",     new int[] { 1, 0, 1, 1, 0, 0, 1, 1, 1, 0, 0, 1 }, new int[] { 0,  2,  3,  6,  7,  8, 11 }, new int[] { 0,  1,  2,  4,  4,  4,  6 }, new int[] { 0,  0, -1, -1,  0,  1,  0 }, false ),
		
		new ChordDatabase.ChordShape (         "Hirajoshi", "日本音阶1",     new int[] { 1, 0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0 }, new int[] { 0,  2,  3,  7,  8 }, new int[] { 0,  1,  2,  4,  4 }, new int[] { 0,  0, -1,  0,  1 }, false ),
 		new ChordDatabase.ChordShape (         "Ichikosucho", "日本音阶2",     new int[] { 1, 0, 1, 0, 1, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 0,  2,  4,  5,  6,  7,  9, 11 }, new int[] { 0,  1,  2,  3,  4,  4,  5,  6 }, new int[] { 0,  0,  0,  0, -1,  1,  0,  0 }, true ),
		new ChordDatabase.ChordShape (        "Kumoi", "岩上音阶",     new int[] { 1, 0, 1, 1, 0, 0, 0, 1, 0, 1, 0, 0 }, new int[] { 0,  2,  3,  7,  9 }, new int[] { 0,  1,  2,  4,  5 }, new int[] { 0,  0, -1,  0,  0 }, false ),
		new ChordDatabase.ChordShape (        "Pelog", "印尼音阶",     new int[] { 1, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0 }, new int[] { 0,  1,  3,  7,  8 }, new int[] { 0,  1,  2,  4,  4 }, new int[] { 0, -1, -1,  0,  1 }, false ),
		new ChordDatabase.ChordShape ("Persian", "波斯音阶",     new int[] { 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 0, 1 }, new int[] { 0,  1,  4,  5,  6,  8, 11 }, new int[] { 0,  1,  2,  3,  4,  4,  6 }, new int[] { 0, -1,  0,  0, -1, -1,  0 }, true ),
		
		new ChordDatabase.ChordShape (        "Prometheus", "希腊音阶",     new int[] { 1, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 0 }, new int[] { 0,  2,  4,  6,  9, 10 }, new int[] { 0,  1,  2,  4,  5,  6 }, new int[] { 0,  0,  0, -1,  0, -1 }, true ),
		new ChordDatabase.ChordShape (  "Prometheus Neopolitan", "拿波里希腊音阶",     new int[] { 1, 1, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0 }, new int[] { 0,  1,  4,  6,  9, 10 }, new int[] { 0,  1,  2,  4,  5,  6 }, new int[] { 0, -1,  0, -1,  0, -1 }, false ),
		new ChordDatabase.ChordShape (  "Purvi Theta", "印度布尔维音阶",     new int[] { 1, 1, 0, 0, 1, 0, 1, 1, 1, 0, 0, 1 }, new int[] { 0,  1,  4,  6,  7,  8, 11 }, new int[] { 0,  1,  2,  4,  4,  4,  6 }, new int[] { 0, -1,  0, -1,  0,  1,  0 }, true ),
		new ChordDatabase.ChordShape (  "Todi Theta", "印度陶笛音阶",     new int[] { 1, 1, 0, 1, 0, 0, 1, 1, 1, 0, 0, 1 }, new int[] { 0,  1,  3,  6,  7,  8, 11 }, new int[] { 0,  1,  2,  4,  4,  4,  6 }, new int[] { 0, -1, -1, -1,  0,  1,  0 }, true )
		
	};
	
	/**
	 * Maps a pitch class 0 to 11 to a letter index into letterNames, spelling black keys as Db,
	 * Eb, F#, Ab and Bb; the alteration table below supplies each accidental.
	 */
	private static int[] chromaToStepIndex = 
	    { 0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6 };
	private static int[] chromaToStepAlteration =
	    { 0, -1, 0, -1, 0, 0, 1, 0, -1, 0, -1, 0 };
	
	/**
	 * Alternative spelling that differs at pitch classes 1 and 8, giving C# (index 0, +1) and G#
	 * (index 4, +1) instead of Db and Ab.
	 */
	private static int[] chromaToAltStepIndex = 
	    { 0, 0, 1, 2, 2, 3, 3, 4, 4, 5, 6, 6 };
	private static int[] chromaToAltStepAlteration =
	    { 0, 1, 0, -1, 0, 0, 1, 0, 1, 0, -1, 0 };
	
	/**
	 * Natural pitch in semitones of each letter C to B, used as the reference an alteration is
	 * measured from.
	 */
	private static int[] majorScaleOffsets = 
	    { 0, 2, 4, 5, 7, 9, 11 };
	
	/**
	 * Indexed by the letter-step numbers that the step tables and spellScale produce, always
	 * reduced modulo 7.
	 */
	private static String[] letterNames =
	    { "C", "D", "E", "F", "G", "A", "B" };
	
	/**
	 * Per-instance display names using the Unicode flat and sharp signs, with flats at pitch
	 * classes 1 and 8.
	 */
	private String[] flatSpellingNames = { "C", "D♭", "D", "E♭", "E", "F", "F♯", "G", "A♭", "A", "B♭", "B" };
	
	/**
	 * Same as flatSpellingNames except that pitch classes 1 and 8 read C♯ and G♯.
	 */
	private String[] sharpSpellingNames = { "C", "C♯", "D", "E♭", "E", "F", "F♯", "G", "G♯", "A", "B♭", "B" };

	/**
	 * Returns one spelled name per degree, in template order. key must be 0 to 11, because
	 * lookupStep indexes its tables with it directly and a larger value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static List<String> spellScale (ChordDatabase.ChordShape scale, int key) {
		List<String> spelledScale = new ArrayList<String>();
		
		// The flag picks the root spelling: with isBarred false, key 1 gives C# (index 0) and key
		// 8 gives G# (index 4), otherwise Db and Ab.
		int[] rootStep = lookupStep(key, 0, 0, scale.isBarred());
		int rootIndex = rootStep[0];
		int rootAlteration = rootStep[1];
		
		// The same counter i indexes getAltFingering(), so that array needs at least as many
		// entries as getFingering().
		for (int i = 0; i < scale.getFingering().length; i++) {
			// chroma is not reduced modulo 12 and can reach 22; the wrap below absorbs the extra
			// octave.
			int chroma = scale.getFingering()[i] + key;
			// The letter is fixed by step count rather than by pitch, so each degree gets its own
			// letter even when the pitch alone would suggest another. Two degrees may share a step
			// and then spell as one letter with different accidentals, such as Gb and G.
			int index = (scale.getAltFingering()[i] + rootIndex) % 7;
			
			// Example, key 2 (D, index 1), degree with offset 11 and step 6: chroma 13, index
			// (6+1)%7 = 0 (C), alt 13-0 = 13, which the wrap turns into 1, giving C#.
			int alt = chroma - majorScaleOffsets[index];
			// A difference of 12 means the target lies an octave past the letter's pitch; these
			// two checks pull alt back into the accidental range.
			if (alt > 2)
				alt -= 12;
			if (alt < -2)
				alt += 12;
			
			// With key 1 and isBarred false the root is C# (index 0), so a degree with offset 3
			// and step 2 lands on E with alt 4-4 = 0 and spells as plain E.
			spelledScale.add(spellNote(index, alt));
		}
		return spelledScale;
	}
	
	/**
	 * Builds a name from a letter index and a signed count of accidentals; index is reduced modulo
	 * 7 so any non-negative value selects a letter.
	 */
	private static String spellNote (int index, int alteration) {
		int stepIndex = (index) % 7;
		String name = new StringBuilder()
			.append(letterNames[stepIndex])
			.toString();
		
		// Appends one "#" per positive unit or one "b" per negative unit, so alteration 0 gives
		// the bare letter and -2 gives a double flat such as "Bbb".
		for (int j = 0; j < Math.abs(alteration); j++) {
			name += (alteration > 0) ? "#" : "b";
		}
		return name;
	}
	
	/**
	 * Returns a two-element array: letter index at [0] and alteration at [1]. chroma indexes the
	 * tables unreduced, so it must lie in 0 to 11.
	 */
	private static int[] lookupStep (int chroma, int keyIndex, int keyAlteration, boolean isBarred) {
		int[] rootStep = new int[2];
		
		// Only pitch classes 1 and 8 read differently in the two table pairs, so only these need
		// the isBarred check; every other pitch class reaches the default tables below.
		if (!isBarred && (chroma % 12 == 1 || chroma % 12 == 8)) {
			rootStep[0] = chromaToAltStepIndex[chroma];
			rootStep[1] = chromaToAltStepAlteration[chroma];
			return rootStep;
		}
		// Default spelling used whenever isBarred is true or the pitch class is not 1 or 8.
		rootStep[0] = chromaToStepIndex[chroma];
		rootStep[1] = chromaToStepAlteration[chroma];
		
		return rootStep;
	}
	
}
