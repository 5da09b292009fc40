/**
 * Stand-in for jp.selronia.javax.sound.midi.MidiMessage of the selronia USB-MIDI driver library (a
 * renamed fork that no registry serves): the base of every MIDI message, holding its raw bytes
 * (status byte first).
 */
package jp.selronia.javax.sound.midi;

public abstract class MidiMessage implements Cloneable {

    /** The whole message: status byte, then the data bytes. */
    protected byte[] data;

    /** Length of the message in bytes (the status byte included). */
    protected int length;

    protected MidiMessage(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }

    /**
     * Replaces the bytes of the message.
     */
    protected void setMessage(byte[] data, int length) throws InvalidMidiDataException {
        if (length < 0 || (length > 0 && (data == null || length > data.length))) {
            throw new InvalidMidiDataException("length out of bounds: " + length);
        }
        this.length = length;
        if (this.data == null || this.data.length < length) {
            this.data = new byte[length];
        }
        if (length > 0) {
            System.arraycopy(data, 0, this.data, 0, length);
        }
    }

    /**
     * @return a copy of the whole message (status byte first)
     */
    public byte[] getMessage() {
        byte[] copy = new byte[length];
        if (length > 0) {
            System.arraycopy(data, 0, copy, 0, length);
        }
        return copy;
    }

    /**
     * @return the status byte (0 to 255), or 0 for an empty message
     */
    public int getStatus() {
        return length > 0 ? (data[0] & 0xFF) : 0;
    }

    public int getLength() {
        return length;
    }

    @Override
    public abstract Object clone();
}
