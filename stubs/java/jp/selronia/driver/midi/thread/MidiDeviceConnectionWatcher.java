/**
 * Stand-in for jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher of the selronia USB-MIDI
 * driver library (a renamed fork that no registry serves). The real class polls the UsbManager on a
 * thread, asks for permission and reports attached and detached MIDI devices. This stand-in polls
 * nothing: it looks at the UsbManager's devices once when made, then hears of devices from the
 * system's USB attach and detach broadcasts (see {@link #deviceFound} and {@link #deviceGone}), or
 * when told of one (see {@link #notifyDeviceAttached} and {@link #notifyDeviceDetached}); with no
 * device attached it reports none. Every USB device counts as a MIDI device. As in the fork, a
 * device the UsbManager does not grant yet is not asked for: a sticky
 * com.evtania.entity.MidiConnEvent tells the app, which asks the user's permission with the inner
 * {@link UsbMidiGrantedReceiver}; that receiver handles the answer as the real one does.
 */
package jp.selronia.driver.midi.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtania.entity.MidiConnEvent;

import org.greenrobot.eventbus.EventBus;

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

    /** Hears the system's USB attach and detach broadcasts. */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                deviceFound(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                deviceGone(device);
            }
        }
    };

    public MidiDeviceConnectionWatcher(Context context, UsbManager usbManager, OnMidiDeviceAttachedListener deviceAttachedListener, OnMidiDeviceDetachedListener deviceDetachedListener) {
        this.context = context;
        this.usbManager = usbManager;
        this.deviceAttachedListener = deviceAttachedListener;
        this.deviceDetachedListener = deviceDetachedListener;
        if (context != null && usbManager != null) {
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(usbReceiver, filter);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                deviceFound(device);
            }
        }
    }

    /**
     * A USB device is plugged in: attached at once when the UsbManager grants it, else made known to
     * the app by a sticky MidiConnEvent so that it can ask the user's permission.
     */
    public void deviceFound(UsbDevice usbDevice) {
        if (stopped || usbDevice == null) {
            return;
        }
        if (usbManager.hasPermission(usbDevice)) {
            notifyDeviceAttached(usbDevice);
        } else {
            MidiConnEvent event = new MidiConnEvent();
            event.device = usbDevice;
            event.deviceAttachedListener = deviceAttachedListener;
            event.usbManager = usbManager;
            event.watcher = this;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * A USB device is pulled out: its waiting MidiConnEvent goes, and it is detached when it was
     * attached.
     */
    public void deviceGone(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }
        MidiConnEvent event = EventBus.getDefault().getStickyEvent(MidiConnEvent.class);
        if (event != null && event.watcher == this && usbDevice.equals(event.device)) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        notifyDeviceDetached(usbDevice);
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
        if (!stopped && context != null && usbManager != null) {
            context.unregisterReceiver(usbReceiver);
            MidiConnEvent event = EventBus.getDefault().getStickyEvent(MidiConnEvent.class);
            if (event != null && event.watcher == this) {
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
        stopped = true;
    }

    /**
     * Receives the answer to a USB permission request for one device. When permission is granted
     * it records the device (its MidiConnEvent goes) and tells the given listener; in either case it
     * unregisters itself.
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
            MidiConnEvent event = EventBus.getDefault().getStickyEvent(MidiConnEvent.class);
            if (event != null && device.equals(event.device)) {
                EventBus.getDefault().removeStickyEvent(event);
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
