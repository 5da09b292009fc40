/*
 * Converts MIDI tick positions into bar and beat numbers using a static, shared table of
 * time-signature changes. initSignatures must run first, because it rebuilds that table and
 * records the ticks-per-quarter resolution. A lookup finds the last change at or before a tick,
 * counts beats from it and adds the bar that change starts at. updateTotalBars stores one more
 * than the resulting bar as totalBars.
 */
package com.evtania.util;

import com.leff.midiplus.event.meta.TanTimeSignature;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.TanDebug;

public class TimeSignatureConvertor {
	private static int ticksPerQuarter = 480;
	static int cachedBar = -1, cachedBeat = -1;
	static ArrayList<TanTimeSignature> signatures = new ArrayList<TanTimeSignature>();

	static int enabled = 1;
	public static int totalBars = 0;
	private static String logTag = TimeSignatureConvertor.class.getSimpleName();

	/**
	 * Scans in order and stops at the first entry past the tick, so it relies on the table being
	 * sorted by tick; it returns null when every entry starts later.
	 */
	private static TanTimeSignature getSignatureAt(int tick) {
		TanTimeSignature sig = null;
		for (int i = 0; i < signatures.size(); ++i) {
			if (signatures.get(i).tick > tick)
				break;
			sig = signatures.get(i);
		}
		return sig;
	}

	public static class BarBeat {
		public int beat;
		public int bar;
		public int beatsPerBar;
	}

	private static BarBeat getBarBeat(int tick) {

		TanTimeSignature sig = getSignatureAt(tick);
		BarBeat bb = null;
		if (enabled > 0) {
			bb = new BarBeat();
			// Example in 4/4 at 480 ticks per quarter: tick 2400 after a change at tick 0 gives
			// 2400*4/1920 = 5 beats, so the bar is 5/4 = 1 plus the change's bar and the beat is
			// 5%4 = 1, both counted from zero.
			bb.beat = (tick - sig.tick) * sig.denominator / (ticksPerQuarter * 4);
			bb.bar = bb.beat / sig.numerator + sig.bar;
			bb.beatsPerBar = sig.numerator;
			bb.beat %= sig.numerator;
		}
		return bb;
	}

	public static void updateTotalBars(int tick) {
		BarBeat barBeat = TimeSignatureConvertor.getBarBeat(tick);
		if (barBeat == null) {
			Logger.debug(logTag, "buid2 null");
			return;
		} else {
			totalBars = barBeat.bar + 1;
			if (TanDebug.mIsDebug) {
				Logger.debug(logTag, "totalBars:" + totalBars);
			}

		}
	}

	public static void initSignatures(List<TanTimeSignature> timesignatures, int TicksPerQuater) {
		ticksPerQuarter = 480;
		cachedBar = -1;
		cachedBeat = -1;
		enabled = 1;
		cachedBar = -1;
		cachedBeat = -1;
		signatures.clear();
		int numerator = 4;
		int denominator = 4;

		int lastTick = 0, lastBar = 0;
		for (int i = 0; i < timesignatures.size(); i++) {
			TanTimeSignature sig = timesignatures.get(i);
			// Keeps only the first entry and entries whose numerator or denominator differ from
			// the previous one, and gives each kept entry the bar it begins at; for example, 4/4
			// at 480 with a change at tick 3840 gives 3840*4/(480*4*4) = 2.
			if (i == 0 || numerator != sig.numerator || denominator != sig.denominator) {
				TanTimeSignature sig2 = new TanTimeSignature();
				sig2.tick = sig.tick;
				sig2.bar = lastBar + (sig2.tick - lastTick) * denominator / (TicksPerQuater * numerator * 4);
				sig2.numerator = sig.numerator;
				sig2.denominator = sig.denominator;
				signatures.add(sig2);
				lastTick = sig2.tick;
				lastBar = sig2.bar;
			}

			numerator = sig.numerator;
			denominator = sig.denominator;
		}

		// With no input, a default-constructed entry is added so that the table is never empty.
		if (timesignatures.size() == 0) {
			TanTimeSignature sig = new TanTimeSignature();
			signatures.add(sig);
		}

		ticksPerQuarter = TicksPerQuater;
	}

}
