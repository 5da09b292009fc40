/**
 * Stand-in for jp.selronia.driver.midi.device.MidiOutputDevice of the selronia USB-MIDI driver library
 * (a renamed fork that no registry serves). The real class writes USB-MIDI event packets to a USB
 * bulk endpoint. This stand-in encodes every send into its MIDI bytes the same way, but writes no
 * USB: each message goes to an in-memory recorder that a test can read with {@link #getSentMessages()}.
 */
package jp.selronia.driver.midi.device;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.List;

public final class MidiOutputDevice {

    /**
     * One recorded send: the cable number and the MIDI bytes (status byte first).
     */
    public static final class SentMessage {
        public final int cable;
        public final byte[] bytes;

        SentMessage(int cable, byte[] bytes) {
            this.cable = cable;
            this.bytes = bytes;
        }

        /**
         * @return the status byte (0 to 255)
         */
        public int getStatus() {
            return bytes.length > 0 ? bytes[0] & 0xFF : 0;
        }
    }

    private final UsbDevice usbDevice;
    private final UsbDeviceConnection usbDeviceConnection;
    private final UsbInterface usbInterface;
    private final UsbEndpoint outputEndpoint;

    private final List<SentMessage> sent = new ArrayList<SentMessage>();
    private boolean stopped = false;

    public MidiOutputDevice(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, UsbInterface usbInterface, UsbEndpoint usbEndpoint) {
        this.usbDevice = usbDevice;
        this.usbDeviceConnection = usbDeviceConnection;
        this.usbInterface = usbInterface;
        this.outputEndpoint = usbEndpoint;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbInterface getUsbInterface() {
        return usbInterface;
    }

    public UsbEndpoint getUsbEndpoint() {
        return outputEndpoint;
    }

    /**
     * Stops the device: later sends are dropped.
     */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * @return a copy of every message sent so far, oldest first
     */
    public List<SentMessage> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<SentMessage>(sent);
        }
    }

    public void clearSentMessages() {
        synchronized (sent) {
            sent.clear();
        }
    }

    private void record(int cable, byte[] bytes) {
        if (stopped) {
            return;
        }
        synchronized (sent) {
            sent.add(new SentMessage(cable & 0x0F, bytes));
        }
    }

    private void sendChannelMessage(int cable, int command, int channel, int data1, int data2, int dataLength) {
        byte[] bytes = new byte[dataLength + 1];
        bytes[0] = (byte) (command | (channel & 0x0F));
        if (dataLength > 0) {
            bytes[1] = (byte) (data1 & 0x7F);
        }
        if (dataLength > 1) {
            bytes[2] = (byte) (data2 & 0x7F);
        }
        record(cable, bytes);
    }

    public void sendMidiNoteOff(int cable, int channel, int note, int velocity) {
        sendChannelMessage(cable, 0x80, channel, note, velocity, 2);
    }

    public void sendMidiNoteOn(int cable, int channel, int note, int velocity) {
        sendChannelMessage(cable, 0x90, channel, note, velocity, 2);
    }

    public void sendMidiPolyphonicAftertouch(int cable, int channel, int note, int pressure) {
        sendChannelMessage(cable, 0xA0, channel, note, pressure, 2);
    }

    public void sendMidiControlChange(int cable, int channel, int function, int value) {
        sendChannelMessage(cable, 0xB0, channel, function, value, 2);
    }

    /**
     * The channel is masked to its low four bits, so a status byte such as 0xCE given as channel
     * means channel 14.
     */
    public void sendMidiProgramChange(int cable, int channel, int program) {
        sendChannelMessage(cable, 0xC0, channel, program, 0, 1);
    }

    public void sendMidiChannelAftertouch(int cable, int channel, int pressure) {
        sendChannelMessage(cable, 0xD0, channel, pressure, 0, 1);
    }

    /**
     * @param amount 0 to 16383, 8192 is the centre
     */
    public void sendMidiPitchWheel(int cable, int channel, int amount) {
        sendChannelMessage(cable, 0xE0, channel, amount & 0x7F, (amount >> 7) & 0x7F, 2);
    }

    /**
     * @param systemExclusive the whole message, 0xF0 ... 0xF7
     */
    public void sendMidiSystemExclusive(int cable, byte[] systemExclusive) {
        if (systemExclusive == null) {
            return;
        }
        record(cable, systemExclusive.clone());
    }

    /**
     * @param bytes a system common message of one to three bytes
     */
    public void sendMidiSystemCommonMessage(int cable, byte[] bytes) {
        if (bytes == null || bytes.length < 1 || bytes.length > 3) {
            return;
        }
        record(cable, bytes.clone());
    }
}
