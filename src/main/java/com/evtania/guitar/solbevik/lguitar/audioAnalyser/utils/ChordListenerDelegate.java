package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

/**
 * Told by ChordListener, on its recording thread, when the chord it hears has changed and held.
 * chordIndex is the chord type, an index into ChordDatabase.
 */
public interface ChordListenerDelegate {
	void chordListenerChordChange(Chord chord, int chordIndex);
}
