/*
 * Adapts the Receiver interface to a USB MIDI output. The constructor only stores the USB device,
 * connection, interface and host-to-device endpoint, open() wraps them in a MidiOutputDevice, and
 * send() turns each MidiMessage into the matching MidiOutputDevice call tagged with the current
 * cable ID. Calls must go constructor, then open, then send; close stops the output device if one
 * was opened.
 */
package jp.selronia.javax.sound.midi.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import jp.selronia.driver.midi.device.MidiOutputDevice;
import jp.selronia.javax.sound.midi.MetaMessage;
import jp.selronia.javax.sound.midi.MidiMessage;
import jp.selronia.javax.sound.midi.Receiver;
import jp.selronia.javax.sound.midi.ShortMessage;
import jp.selronia.javax.sound.midi.SysexMessage;

/**
 * MIDI Receiver for Android(USB MIDI version)
 *
 */
public final class UsbMidiReceiver implements Receiver {

    /**
     * The four USB handles are kept only so open() can build the MidiOutputDevice; nothing else in
     * this class uses them.
     */
    private final UsbInterface usbInterface;
    private final UsbDeviceConnection usbDeviceConnection;
    private final UsbDevice usbDevice;
    private final UsbEndpoint outputEndpoint;
    /**
     * Null until open() runs; send checks it to reject use before opening.
     */
    private MidiOutputDevice outputDevice = null;

    /**
     * Virtual cable number put on every outgoing message; it starts at 0 and changes only through
     * setCableId, which applies no range check.
     */
    private int cableId;

    /**
     * constructor
     *
     * @param usbDevice           {@link UsbDevice}
     * @param usbDeviceConnection {@link UsbDeviceConnection}
     * @param usbInterface        {@link UsbInterface}
     * @param outputEndpoint      {@link UsbEndpoint} for Output (host to device)
     */
    public UsbMidiReceiver(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, UsbInterface usbInterface, UsbEndpoint outputEndpoint) {
        this.usbDevice = usbDevice;
        this.usbDeviceConnection = usbDeviceConnection;
        this.usbInterface = usbInterface;
        this.outputEndpoint = outputEndpoint;

        cableId = 0;
    }

    @Override
    public void send(MidiMessage message, long timeStamp) {
        if (outputDevice == null) {
            throw new IllegalStateException("Receiver not opened.");
        }

        // A message that is not a MetaMessage, SysexMessage or ShortMessage matches no branch and
        // is dropped without error.
        if (message instanceof MetaMessage) {
            MetaMessage metaMessage = (MetaMessage) message;
            outputDevice.sendMidiSystemCommonMessage(cableId, metaMessage.getData());
        } else if (message instanceof SysexMessage) {
            SysexMessage sysexMessage = (SysexMessage) message;
            outputDevice.sendMidiSystemExclusive(cableId, sysexMessage.getData());
        } else if (message instanceof ShortMessage) {
            final ShortMessage shortMessage = (ShortMessage) message;
            // Only the seven channel voice commands below are handled; any other command value
            // matches no case, and nothing is sent.
            switch (shortMessage.getCommand()) {
                case ShortMessage.NOTE_OFF:
                    outputDevice.sendMidiNoteOff(cableId, shortMessage.getChannel(), shortMessage.getData1(), shortMessage.getData2());
                    break;
                case ShortMessage.NOTE_ON:
                    outputDevice.sendMidiNoteOn(cableId, shortMessage.getChannel(), shortMessage.getData1(), shortMessage.getData2());
                    break;
                case ShortMessage.POLY_PRESSURE:
                    outputDevice.sendMidiPolyphonicAftertouch(cableId, shortMessage.getChannel(), shortMessage.getData1(), shortMessage.getData2());
                    break;
                case ShortMessage.CONTROL_CHANGE:
                    outputDevice.sendMidiControlChange(cableId, shortMessage.getChannel(), shortMessage.getData1(), shortMessage.getData2());
                    break;
                case ShortMessage.PROGRAM_CHANGE:
                    // Program change and channel pressure carry a single data byte, so only data1
                    // is passed.
                    outputDevice.sendMidiProgramChange(cableId, shortMessage.getChannel(), shortMessage.getData1());
                    break;
                case ShortMessage.CHANNEL_PRESSURE:
                    outputDevice.sendMidiChannelAftertouch(cableId, shortMessage.getChannel(), shortMessage.getData1());
                    break;
                case ShortMessage.PITCH_BEND:
                    // Pitch bend arrives as two 7-bit bytes, data1 low and data2 high, joined into
                    // one 14-bit value; for example, data1 0 and data2 64 give 0 | 64<<7 = 8192,
                    // the centre of the range 0 to 16383.
                    outputDevice.sendMidiPitchWheel(cableId, shortMessage.getChannel(), shortMessage.getData1() | (shortMessage.getData2() << 7));
                    break;
            }
        }
    }

    /**
     * Opens connections
     */
    public void open() {
        // Builds the output device from the handles given to the constructor; send works only
        // after this call.
        outputDevice = new MidiOutputDevice(usbDevice, usbDeviceConnection, usbInterface, outputEndpoint);
    }

    @Override
    public void close() {
        // Does nothing if open() was never called.
        if (outputDevice != null) {
            outputDevice.stop();
        }
    }

    /**
     * @return the cable ID for sending MIDI data
     */
    public int getCableId() {
        return cableId;
    }

    /**
     * @param cableId the cable ID for sending MIDI data
     */
    public void setCableId(int cableId) {
        // Applies to every later send call.
        this.cableId = cableId;
    }
}
