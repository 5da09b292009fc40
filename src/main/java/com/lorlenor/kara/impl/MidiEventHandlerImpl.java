/*
 * Adapts EntryActivityMidiListener by forwarding USB attach and detach to the piano-connection
 * listener, and note on and note off to the MIDI reaction listener. Each call is skipped when its
 * target is null. System exclusive, system common, program change and control change messages are
 * accepted and dropped.
 */
package com.lorlenor.kara.impl;

import android.hardware.usb.UsbDevice;

import com.lorlenor.listener.BaseEntryActivityMidiListener;
import com.lorlenor.listener.BaseMidiReactListener;
import com.lorlenor.listener.EntryActivityMidiListener;

import jp.selronia.driver.midi.device.MidiInputDevice;

public class MidiEventHandlerImpl implements EntryActivityMidiListener {

    private BaseEntryActivityMidiListener mPianoConnectListener;
    private BaseMidiReactListener mMidiReactListener;

    /**
     * Either listener may be null; the events for that side are then ignored.
     */
    public MidiEventHandlerImpl(BaseEntryActivityMidiListener pianoConnectListener, BaseMidiReactListener midiReactListener) {
        mPianoConnectListener = pianoConnectListener;
        mMidiReactListener = midiReactListener;
    }


    @Override
    public void onDeviceDetached(UsbDevice usbDevice) {
        if (mPianoConnectListener != null)
            mPianoConnectListener.onDeviceDetached(usbDevice);
    }

    @Override
    public void onDeviceAttached(UsbDevice usbDevice) {
        if (mPianoConnectListener != null)
            mPianoConnectListener.onDeviceAttached(usbDevice);
    }

    @Override
    public void onMidiNoteOn(MidiInputDevice sender, int cable, int channel, int note, int velocity) {
        if (mMidiReactListener != null)
            mMidiReactListener.midiReactNoteOn(sender, cable, channel, note, velocity);
    }

    @Override
    public void onMidiNoteOff(MidiInputDevice sender, int cable, int channel, int note, int velocity) {
        if (mMidiReactListener != null)
            mMidiReactListener.midiReactNoteOff(sender, cable, channel, note, velocity);
    }

    /**
     * Empty body: this message kind, like the three below it, has no effect.
     */
    public void onMidiSystemExclusive(MidiInputDevice sender, int cable, byte[] systemExclusive) {
    }

    public void onMidiSystemCommonMessage(MidiInputDevice sender, int cable, byte[] bytes) {
    }

    public void onMidiProgramChange(MidiInputDevice sender, int cable, int channel, int program) {
    }

    public void onMidiControlChange(MidiInputDevice sender, int cable, int channel, int function, int value) {
    }

}
