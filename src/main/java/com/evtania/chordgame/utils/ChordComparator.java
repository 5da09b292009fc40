package com.evtania.chordgame.utils;

import com.evtania.chordgame.data.ChordHolder;

/**
 * Compares the two chords supplied and returns true if they match.
 */
public interface ChordComparator {

	/**
	 * Argument order matters: the root-note pairs and chord-type rules are one-directional.
	 */
	boolean matches(ChordHolder lhs, ChordHolder rhs);
}
