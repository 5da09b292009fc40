/**
 * Stand-in for jp.selronia.javax.sound.midi.SysexMessage of the selronia USB-MIDI driver library: a
 * system exclusive message (0xF0 or 0xF7 first, then the data bytes).
 */
package jp.selronia.javax.sound.midi;

public class SysexMessage extends MidiMessage {

    public static final int SYSTEM_EXCLUSIVE = 0xF0;
    public static final int SPECIAL_SYSTEM_EXCLUSIVE = 0xF7;

    /**
     * An empty system exclusive message (0xF0 0xF7).
     */
    public SysexMessage() {
        this(new byte[]{(byte) SYSTEM_EXCLUSIVE, (byte) SPECIAL_SYSTEM_EXCLUSIVE});
    }

    /**
     * @param data the whole message, status byte first
     */
    protected SysexMessage(byte[] data) {
        super(data);
    }

    public SysexMessage(byte[] data, int length) throws InvalidMidiDataException {
        super(null);
        setMessage(data, length);
    }

    public SysexMessage(int status, byte[] data, int length) throws InvalidMidiDataException {
        super(null);
        setMessage(status, data, length);
    }

    @Override
    public void setMessage(byte[] data, int length) throws InvalidMidiDataException {
        if (length < 1 || data == null || data.length < length) {
            throw new InvalidMidiDataException("length out of bounds: " + length);
        }
        int status = data[0] & 0xFF;
        if (status != SYSTEM_EXCLUSIVE && status != SPECIAL_SYSTEM_EXCLUSIVE) {
            throw new InvalidMidiDataException("Invalid status byte for sysex message: 0x" + Integer.toHexString(status));
        }
        super.setMessage(data, length);
    }

    /**
     * @param status {@link #SYSTEM_EXCLUSIVE} or {@link #SPECIAL_SYSTEM_EXCLUSIVE}
     * @param data   the data bytes (without the status byte)
     * @param length number of data bytes used
     */
    public void setMessage(int status, byte[] data, int length) throws InvalidMidiDataException {
        if (status != SYSTEM_EXCLUSIVE && status != SPECIAL_SYSTEM_EXCLUSIVE) {
            throw new InvalidMidiDataException("Invalid status byte for sysex message: 0x" + Integer.toHexString(status));
        }
        if (length < 0 || (length > 0 && (data == null || length > data.length))) {
            throw new InvalidMidiDataException("length out of bounds: " + length);
        }
        byte[] bytes = new byte[length + 1];
        bytes[0] = (byte) status;
        if (length > 0) {
            System.arraycopy(data, 0, bytes, 1, length);
        }
        super.setMessage(bytes, bytes.length);
    }

    /**
     * @return a copy of the data bytes (the message without its status byte)
     */
    public byte[] getData() {
        byte[] result = new byte[Math.max(0, length - 1)];
        if (result.length > 0) {
            System.arraycopy(data, 1, result, 0, result.length);
        }
        return result;
    }

    @Override
    public Object clone() {
        return new SysexMessage(getMessage());
    }
}
