/**
 * Stand-in for jp.selronia.driver.midi.listener.I_PlayerInteractionListener of the selronia USB-MIDI
 * driver fork: what the piano player asks of the activity that owns the USB-MIDI connection.
 */
package jp.selronia.driver.midi.listener;

import com.lorlenor.listener.EntryActivityMidiListener;

import jp.selronia.driver.midi.device.MidiOutputDevice;

public interface I_PlayerInteractionListener {

    /**
     * @return the output device of the attached piano, or null when none is attached
     */
    MidiOutputDevice getOutputDevice();

    /**
     * Sets the listener that receives attach, detach and note events.
     */
    void setMidiListener(EntryActivityMidiListener listener);
}
