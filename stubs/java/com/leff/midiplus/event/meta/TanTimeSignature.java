/**
 * Stand-in for the app's custom TanTimeSignature in its android-midi-lib fork: a plain time-signature record
 * (start tick, bar index, numerator, denominator), filled by Gson from the score's time_signature_list. A new
 * one is 4/4 at tick 0, bar 0.
 */
package com.leff.midiplus.event.meta;

public class TanTimeSignature {
    public int tick;
    public int bar;
    public int numerator = 4;
    public int denominator = 4;

    public TanTimeSignature() {
    }

    public int getTick() {
        return tick;
    }

    public int getNumerator() {
        return numerator;
    }
}
