/**
 * Stand-in for jp.selronia.driver.midi.listener.OnMidiDeviceAttachedListener of the selronia USB-MIDI
 * driver library: told when a USB-MIDI device is attached (and its permission granted).
 */
package jp.selronia.driver.midi.listener;

import android.hardware.usb.UsbDevice;

public interface OnMidiDeviceAttachedListener {

    void onDeviceAttached(UsbDevice usbDevice);
}
