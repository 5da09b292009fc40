/**
 * Stand-in for jp.selronia.driver.midi.device.MidiInputDevice of the selronia USB-MIDI driver library
 * (a renamed fork that no registry serves). The real class reads USB-MIDI event packets from a USB
 * bulk endpoint on its own thread; this stand-in reads no USB and only names the device a received
 * message came from (see AbstractSingleMidiActivity for the entry a test drives).
 */
package jp.selronia.driver.midi.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public final class MidiInputDevice {

    private final UsbDevice usbDevice;
    private final UsbDeviceConnection usbDeviceConnection;
    private final UsbInterface usbInterface;
    private final UsbEndpoint inputEndpoint;
    private boolean stopped = false;

    public MidiInputDevice(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, UsbInterface usbInterface, UsbEndpoint usbEndpoint) {
        this.usbDevice = usbDevice;
        this.usbDeviceConnection = usbDeviceConnection;
        this.usbInterface = usbInterface;
        this.inputEndpoint = usbEndpoint;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbInterface getUsbInterface() {
        return usbInterface;
    }

    public UsbEndpoint getUsbEndpoint() {
        return inputEndpoint;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
