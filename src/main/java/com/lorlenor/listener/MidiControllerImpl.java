/*
 * Routes MIDI device input to the current Player. A note-on resets that key on the output device
 * unless bantan is enabled. While playing in kara mode it passes the note to the hit recorder.
 * When Player.playing is false, Player.legacyPlaying is true and gentan is enabled, it forwards
 * the note and pauses if the player accepts it. Detach goes to the player's view; attach reaches
 * the player only in kara mode.
 */
package com.lorlenor.listener;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.lorlenor.control.player.Player;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.midi.MidiManager;

import jp.selronia.driver.midi.device.MidiInputDevice;

public class MidiControllerImpl implements EntryActivityMidiListener{

    private Player player;

    public MidiControllerImpl(Context context, Player player) {
        this.player = player;
    }

    public void clearPlayer() {
        player = null;
    }

    @Override
    public void onMidiNoteOn(MidiInputDevice sender, int cable, int channel, int note, int velocity) {
        if (!GBtanStatus.getInstance().m_bantanEnable)
            MidiManager.getInstance().resetKey(PianoInterfaceManager.getOutputDevice(), note);
        if (player != null) {
            // Only notes 21 to 107 reach the hit recorder, since the upper bound is strict.
            if (Player.playing && player.isKaraMode() && note >= 21 && note < 108) {
                player.sendToHitRecorder(note);
            }
            if (!Player.playing && Player.legacyPlaying && GBtanStatus.getInstance().m_gentanEnable) {
                if (note != 0) {
                    if (player.forwardMidiNoteOn(channel, note)) {
                        player.pausePlay();
                    }
                }
            }
        }
    }

    @Override
    public void onMidiNoteOff(MidiInputDevice sender, int cable, int channel, int note, int velocity) {

    }

    @Override
    public void onDeviceDetached(UsbDevice usbDevice) {
        if (player != null) {
            player.getView().onDeviceDetached(usbDevice);
        }
    }

    @Override
    public void onDeviceAttached(UsbDevice usbDevice) {
        if (player != null && player.isKaraMode()) {
            player.onDeviceAttached(usbDevice);
        }
    }
}
