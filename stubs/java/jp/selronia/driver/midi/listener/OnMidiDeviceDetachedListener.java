/**
 * Stand-in for jp.selronia.driver.midi.listener.OnMidiDeviceDetachedListener of the selronia USB-MIDI
 * driver library: told when a USB-MIDI device is detached.
 */
package jp.selronia.driver.midi.listener;

import android.hardware.usb.UsbDevice;

public interface OnMidiDeviceDetachedListener {

    void onDeviceDetached(UsbDevice usbDevice);
}
