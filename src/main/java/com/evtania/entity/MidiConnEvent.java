/*
 * Bundles a USB device, its UsbManager, an attach listener and a connection watcher in public
 * fields, so one event carries all four.
 */
package com.evtania.entity;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener;
import jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher;

public class MidiConnEvent {

    public UsbDevice device;
    public OnMidiDeviceAttachedListener deviceAttachedListener;
    public UsbManager usbManager;
    public MidiDeviceConnectionWatcher watcher;
}
