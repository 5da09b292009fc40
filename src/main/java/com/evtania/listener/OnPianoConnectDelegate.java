package com.evtania.listener;

import jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener;
import jp.selronia.driver.midi.listener.OnMidiDeviceDetachedListener;

/**
 * Combines the selronia MIDI device attach and detach callbacks into one listener type.
 */
public interface OnPianoConnectDelegate extends OnMidiDeviceAttachedListener,OnMidiDeviceDetachedListener {
}
