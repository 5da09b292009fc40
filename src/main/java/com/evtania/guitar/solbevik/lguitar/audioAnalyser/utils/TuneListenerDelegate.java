/*
 * Callback interface for being told a new pitch reading was published.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

public interface TuneListenerDelegate {
    public void tuneListenerPitchChange();
}
