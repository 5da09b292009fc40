/*
 * Accepts one OnPianoConnectDelegate, which takes both MIDI device attach and detach callbacks.
 */
package com.evtania.listener;

public interface OnPianoConnectListener {
    void setListener(OnPianoConnectDelegate listener);
}
