/*
 * Joins the USB MIDI device attach and detach callbacks into one listener type.
 */
package com.lorlenor.listener;

import jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener;
import jp.selronia.driver.midi.listener.OnMidiDeviceDetachedListener;

public interface BaseEntryActivityMidiListener extends OnMidiDeviceAttachedListener, OnMidiDeviceDetachedListener {

}
