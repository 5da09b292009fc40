/**
 * Stand-in for the USB-MIDI smart digital piano, a device of the host that can't be had here, on the USB
 * cable of the MIDI activity (Home), played with Robolectric's USB shadows: it is plugged in (the system's
 * USB broadcast), answers the app's ping as a piano with key lights (type 1), sends the keys played and
 * shows what the app sent it.
 */
package com.lorlenor.midi;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.selronia.driver.midi.activity.AbstractSingleMidiActivity;
import jp.selronia.driver.midi.device.MidiOutputDevice;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class FakePiano {
    public final UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
    private final AbstractSingleMidiActivity home;

    public FakePiano(AbstractSingleMidiActivity home) {
        this.home = home;
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
    }

    /** Plugs the piano in; the system grants the app the device already, or not yet. */
    public FakePiano plugIn(boolean granted) {
        shadowOf((UsbManager) home.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, granted);
        home.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
        return this;
    }

    public void unplug() {
        shadowOf((UsbManager) home.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        home.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
    }

    /** The piano's answer to a ping: a piano with key lights. */
    public void identify() {
        home.receiveSystemExclusive(0, new byte[]{(byte) 0xF0, 0x4D, 0x4D, 0x00, 0x00, 0x00, (byte) 0xF7});
    }

    public void press(int note) {
        home.receiveNoteOn(0, 0, note, 90);
    }

    public void release(int note) {
        home.receiveNoteOff(0, 0, note, 0);
    }

    /** Everything the app has sent the piano. */
    public List<MidiOutputDevice.SentMessage> sent() {
        MidiOutputDevice out = home.getMidiOutputDevice();
        return out == null ? new ArrayList<>() : out.getSentMessages();
    }

    /** The notes the app has lit on the piano's keys (polyphonic aftertouch of a light colour). */
    public List<Integer> lit() {
        List<Integer> notes = new ArrayList<>();
        for (MidiOutputDevice.SentMessage m : sent())
            if ((m.getStatus() & 0xF0) == 0xA0 && (m.bytes[2] == 2 || m.bytes[2] == 3)) notes.add((int) m.bytes[1]);
        return notes;
    }

    /** The notes the app has played on the piano. */
    public List<Integer> played() {
        List<Integer> notes = new ArrayList<>();
        for (MidiOutputDevice.SentMessage m : sent())
            if ((m.getStatus() & 0xF0) == 0x90 && m.bytes[2] > 0) notes.add((int) m.bytes[1]);
        return notes;
    }
}
