/**
 * Stand-in for jp.selronia.javax.sound.midi.MetaMessage of the selronia USB-MIDI driver library: a
 * MIDI file meta event (0xFF, type, variable-length length, data).
 */
package jp.selronia.javax.sound.midi;

/**
 * Holds a meta event laid out as 0xFF, the type, the data length as a variable-length number and
 * the data bytes; getData copies the last dataLength bytes. For example, 200 data bytes give the
 * length bytes 0x81 0x48.
 */
public class MetaMessage extends MidiMessage {

    public static final int META = 0xFF;

    private int type;
    private int dataLength;

    /**
     * An empty meta message of type 0.
     */
    public MetaMessage() {
        this(new byte[]{(byte) META, 0, 0});
    }

    protected MetaMessage(byte[] data) {
        super(data);
        if (data != null && data.length >= 2) {
            type = data[1] & 0xFF;
            int index = 2;
            int value = 0;
            while (index < data.length) {
                int b = data[index++] & 0xFF;
                value = (value << 7) | (b & 0x7F);
                if ((b & 0x80) == 0) {
                    break;
                }
            }
            dataLength = value;
        }
    }

    public MetaMessage(int type, byte[] data, int length) throws InvalidMidiDataException {
        super(null);
        setMessage(type, data, length);
    }

    /**
     * @param type   meta type (0 to 127)
     * @param data   the data bytes
     * @param length number of data bytes used
     */
    public void setMessage(int type, byte[] data, int length) throws InvalidMidiDataException {
        if (type >= 128 || type < 0) {
            throw new InvalidMidiDataException("Invalid meta event with type " + type);
        }
        if (length < 0 || (length > 0 && (data == null || length > data.length))) {
            throw new InvalidMidiDataException("length out of bounds: " + length);
        }
        byte[] lengthBytes = encodeVariableLength(length);
        byte[] bytes = new byte[2 + lengthBytes.length + length];
        bytes[0] = (byte) META;
        bytes[1] = (byte) type;
        System.arraycopy(lengthBytes, 0, bytes, 2, lengthBytes.length);
        if (length > 0) {
            System.arraycopy(data, 0, bytes, 2 + lengthBytes.length, length);
        }
        this.type = type;
        this.dataLength = length;
        super.setMessage(bytes, bytes.length);
    }

    public int getType() {
        return type;
    }

    /**
     * @return a copy of the data bytes of the meta event
     */
    public byte[] getData() {
        byte[] result = new byte[dataLength];
        if (dataLength > 0) {
            System.arraycopy(data, length - dataLength, result, 0, dataLength);
        }
        return result;
    }

    @Override
    public Object clone() {
        return new MetaMessage(getMessage());
    }

    private static byte[] encodeVariableLength(int value) {
        int count = 1;
        for (int v = value >>> 7; v != 0; v >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            bytes[i] = (byte) ((value & 0x7F) | (i == count - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return bytes;
    }
}
