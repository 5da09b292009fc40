/**
 * Stand-in for jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher of the selronia USB-MIDI
 * driver library (a renamed fork that no registry serves). The real class polls the UsbManager on a
 * thread, asks for permission and reports attached and detached MIDI devices. This stand-in polls
 * nothing: it reports a device only when told of one (see {@link #notifyDeviceAttached} and
 * {@link #notifyDeviceDetached}), so with no device attached it reports none. Its inner
 * {@link UsbMidiGrantedReceiver} handles the USB permission answer as the real one does.
 */
package jp.selronia.driver.midi.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashSet;
import java.util.Set;

import jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener;
import jp.selronia.driver.midi.listener.OnMidiDeviceDetachedListener;

public final class MidiDeviceConnectionWatcher {

    /**
     * Action of the broadcast that carries the answer to a USB permission request.
     */
    public static final String USB_PERMISSION_GRANTED_ACTION = "jp.selronia.driver.midi.USB_PERMISSION_GRANTED_ACTION";

    private final Context context;
    private final UsbManager usbManager;
    private final OnMidiDeviceAttachedListener deviceAttachedListener;
    private final OnMidiDeviceDetachedListener deviceDetachedListener;
    private final Set<UsbDevice> grantedDevices = new HashSet<UsbDevice>();
    private boolean stopped = false;

    public MidiDeviceConnectionWatcher(Context context, UsbManager usbManager, OnMidiDeviceAttachedListener deviceAttachedListener, OnMidiDeviceDetachedListener deviceDetachedListener) {
        this.context = context;
        this.usbManager = usbManager;
        this.deviceAttachedListener = deviceAttachedListener;
        this.deviceDetachedListener = deviceDetachedListener;
    }

    /**
     * Records the device as granted and tells the attach listener (once per device).
     */
    public void notifyDeviceAttached(UsbDevice usbDevice) {
        if (stopped || usbDevice == null) {
            return;
        }
        boolean added;
        synchronized (grantedDevices) {
            added = grantedDevices.add(usbDevice);
        }
        if (added && deviceAttachedListener != null) {
            deviceAttachedListener.onDeviceAttached(usbDevice);
        }
    }

    /**
     * Forgets the device and tells the detach listener, when it was attached.
     */
    public void notifyDeviceDetached(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }
        boolean removed;
        synchronized (grantedDevices) {
            removed = grantedDevices.remove(usbDevice);
        }
        if (removed && deviceDetachedListener != null) {
            deviceDetachedListener.onDeviceDetached(usbDevice);
        }
    }

    /**
     * @return the devices attached and granted so far
     */
    public Set<UsbDevice> getGrantedDevices() {
        synchronized (grantedDevices) {
            return new HashSet<UsbDevice>(grantedDevices);
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Receives the answer to a USB permission request for one device. When permission is granted
     * it records the device and tells the given listener; in either case it unregisters itself.
     */
    public final class UsbMidiGrantedReceiver extends BroadcastReceiver {

        private final String deviceName;
        private final UsbDevice device;
        private final OnMidiDeviceAttachedListener onDeviceAttachedListener;

        public UsbMidiGrantedReceiver(String deviceName, UsbDevice device, OnMidiDeviceAttachedListener onDeviceAttachedListener) {
            this.deviceName = deviceName;
            this.device = device;
            this.onDeviceAttachedListener = onDeviceAttachedListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !USB_PERMISSION_GRANTED_ACTION.equals(intent.getAction())) {
                return;
            }
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // not registered (any more)
            }
            if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                return;
            }
            if (device == null || (deviceName != null && !deviceName.equals(device.getDeviceName()))) {
                return;
            }
            boolean added;
            synchronized (grantedDevices) {
                added = grantedDevices.add(device);
            }
            if (added && onDeviceAttachedListener != null) {
                onDeviceAttachedListener.onDeviceAttached(device);
            }
        }
    }
}
