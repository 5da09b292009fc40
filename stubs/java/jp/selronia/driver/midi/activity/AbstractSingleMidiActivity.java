/**
 * Stand-in for jp.selronia.driver.midi.activity.AbstractSingleMidiActivity of the selronia USB-MIDI
 * driver library (a renamed fork that no registry serves): an activity that holds one USB-MIDI
 * device and passes its attach, detach and note events to the hooks a subclass overrides. The real
 * class watches the UsbManager and reads USB endpoints; this stand-in touches no USB. With no device
 * attached it reports none ({@link #getMidiOutputDevice()} is null). While it lives, a
 * {@link MidiDeviceConnectionWatcher} hears of USB devices plugged in and out (the system's USB
 * broadcasts) and attaches or detaches them, once the UsbManager grants them. A test (or any caller)
 * may also drive it through {@link #attachDevice}, {@link #detachDevice}, {@link #receiveNoteOn},
 * {@link #receiveNoteOff} and {@link #receiveSystemExclusive}; what the app sends goes to the
 * recorder of the {@link MidiOutputDevice} returned by {@link #getMidiOutputDevice()}.
 */
package jp.selronia.driver.midi.activity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.evtania.ui.base.BSFrgActivity;

import jp.selronia.driver.midi.device.MidiInputDevice;
import jp.selronia.driver.midi.device.MidiOutputDevice;
import jp.selronia.driver.midi.listener.I_PlayerInteractionListener;
import jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener;
import jp.selronia.driver.midi.listener.OnMidiDeviceDetachedListener;
import jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher;

public abstract class AbstractSingleMidiActivity extends BSFrgActivity implements OnMidiDeviceAttachedListener, OnMidiDeviceDetachedListener {

    /**
     * The live MIDI activity that hands out the output device (the one created last that is an
     * I_PlayerInteractionListener), or null when there is none.
     */
    public static I_PlayerInteractionListener deviceManager = null;

    private UsbDevice attachedDevice = null;
    private MidiInputDevice midiInputDevice = null;
    private MidiOutputDevice midiOutputDevice = null;
    private MidiDeviceConnectionWatcher watcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof I_PlayerInteractionListener) {
            deviceManager = (I_PlayerInteractionListener) this;
        }
        super.onCreate(savedInstanceState);
        watcher = new MidiDeviceConnectionWatcher(this, (UsbManager) getSystemService(Context.USB_SERVICE),
                new OnMidiDeviceAttachedListener() {
                    @Override
                    public void onDeviceAttached(UsbDevice usbDevice) {
                        attachDevice(usbDevice);
                    }
                }, new OnMidiDeviceDetachedListener() {
                    @Override
                    public void onDeviceDetached(UsbDevice usbDevice) {
                        if (usbDevice.equals(attachedDevice)) {
                            detachDevice();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (deviceManager == this) {
            deviceManager = null;
        }
        if (watcher != null) {
            watcher.stop();
        }
        if (midiOutputDevice != null) {
            midiOutputDevice.stop();
        }
        if (midiInputDevice != null) {
            midiInputDevice.stop();
        }
        super.onDestroy();
    }

    /**
     * @return the output device of the attached device, or null when none is attached
     */
    public MidiOutputDevice getMidiOutputDevice() {
        return midiOutputDevice;
    }

    /**
     * @return the input device of the attached device, or null when none is attached
     */
    public MidiInputDevice getMidiInputDevice() {
        return midiInputDevice;
    }

    /**
     * @return the attached USB device, or null
     */
    public UsbDevice getAttachedDevice() {
        return attachedDevice;
    }

    /**
     * Attaches a device (as when the USB permission is granted): makes its input and output devices
     * and calls {@link #onDeviceAttached(UsbDevice)}. A device already attached is detached first.
     */
    public void attachDevice(UsbDevice usbDevice) {
        if (attachedDevice != null) {
            detachDevice();
        }
        attachedDevice = usbDevice;
        midiInputDevice = new MidiInputDevice(usbDevice, null, null, null);
        midiOutputDevice = new MidiOutputDevice(usbDevice, null, null, null);
        onDeviceAttached(usbDevice);
    }

    /**
     * Detaches the attached device, if any, and calls {@link #onDeviceDetached(UsbDevice)}.
     */
    public void detachDevice() {
        if (attachedDevice == null) {
            return;
        }
        UsbDevice usbDevice = attachedDevice;
        if (midiOutputDevice != null) {
            midiOutputDevice.stop();
        }
        if (midiInputDevice != null) {
            midiInputDevice.stop();
        }
        attachedDevice = null;
        midiInputDevice = null;
        midiOutputDevice = null;
        onDeviceDetached(usbDevice);
    }

    /**
     * A note-on from the attached device (dropped when none is attached).
     */
    public void receiveNoteOn(int cable, int channel, int note, int velocity) {
        if (midiInputDevice == null) {
            return;
        }
        // A note-on of velocity 0 is a note-off.
        if (velocity == 0) {
            onMidiNoteOff(midiInputDevice, cable, channel, note, velocity);
        } else {
            onMidiNoteOn(midiInputDevice, cable, channel, note, velocity);
        }
    }

    /**
     * A note-off from the attached device (dropped when none is attached).
     */
    public void receiveNoteOff(int cable, int channel, int note, int velocity) {
        if (midiInputDevice == null) {
            return;
        }
        onMidiNoteOff(midiInputDevice, cable, channel, note, velocity);
    }

    /**
     * A system exclusive message from the attached device (dropped when none is attached).
     */
    public void receiveSystemExclusive(int cable, byte[] systemExclusive) {
        if (midiInputDevice == null) {
            return;
        }
        onMidiSystemExclusive(midiInputDevice, cable, systemExclusive);
    }

    @Override
    public abstract void onDeviceAttached(UsbDevice usbDevice);

    @Override
    public abstract void onDeviceDetached(UsbDevice usbDevice);

    public abstract void onMidiNoteOn(MidiInputDevice sender, int cable, int channel, int note, int velocity);

    public abstract void onMidiNoteOff(MidiInputDevice sender, int cable, int channel, int note, int velocity);

    public abstract void onMidiSystemExclusive(MidiInputDevice sender, int cable, byte[] systemExclusive);
}
