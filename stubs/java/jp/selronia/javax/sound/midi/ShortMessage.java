/**
 * Stand-in for jp.selronia.javax.sound.midi.ShortMessage of the selronia USB-MIDI driver library: a
 * channel or system message of at most two data bytes, encoded and decoded from its raw bytes.
 */
package jp.selronia.javax.sound.midi;

/**
 * Encodes a MIDI message of one status byte and up to two data bytes, where getDataLength picks
 * the count from the status byte and throws for a status byte that has none, such as 0xF0. Each
 * setter leads to the next: the command-and-channel form joins the two into one status byte, the
 * status form checks the data bytes' range and lays out the array, and the base class stores it.
 * For example, command 0x90, channel 3, data 60 and 100 give the bytes 0x93, 60, 100.
 */
public class ShortMessage extends MidiMessage {

    public static final int MIDI_TIME_CODE = 0xF1;
    public static final int SONG_POSITION_POINTER = 0xF2;
    public static final int SONG_SELECT = 0xF3;
    public static final int TUNE_REQUEST = 0xF6;
    public static final int END_OF_EXCLUSIVE = 0xF7;
    public static final int TIMING_CLOCK = 0xF8;
    public static final int START = 0xFA;
    public static final int CONTINUE = 0xFB;
    public static final int STOP = 0xFC;
    public static final int ACTIVE_SENSING = 0xFE;
    public static final int SYSTEM_RESET = 0xFF;

    public static final int NOTE_OFF = 0x80;
    public static final int NOTE_ON = 0x90;
    public static final int POLY_PRESSURE = 0xA0;
    public static final int CONTROL_CHANGE = 0xB0;
    public static final int PROGRAM_CHANGE = 0xC0;
    public static final int CHANNEL_PRESSURE = 0xD0;
    public static final int PITCH_BEND = 0xE0;

    /**
     * A note-on for middle C (60), velocity 64, channel 0.
     */
    public ShortMessage() {
        this(new byte[]{(byte) NOTE_ON, 60, 64});
    }

    /**
     * @param data the raw bytes, status byte first
     */
    protected ShortMessage(byte[] data) {
        super(data);
    }

    public ShortMessage(int status) throws InvalidMidiDataException {
        super(null);
        setMessage(status);
    }

    public ShortMessage(int status, int data1, int data2) throws InvalidMidiDataException {
        super(null);
        setMessage(status, data1, data2);
    }

    public ShortMessage(int command, int channel, int data1, int data2) throws InvalidMidiDataException {
        super(null);
        setMessage(command, channel, data1, data2);
    }

    /**
     * Sets a message that has no data byte (a system real-time or tune request message).
     */
    public void setMessage(int status) throws InvalidMidiDataException {
        int dataLength = getDataLength(status);
        if (dataLength != 0) {
            throw new InvalidMidiDataException("Status byte; " + status + " requires " + dataLength + " data bytes");
        }
        setMessage(status, 0, 0);
    }

    public void setMessage(int status, int data1, int data2) throws InvalidMidiDataException {
        int dataLength = getDataLength(status);
        if (dataLength > 0) {
            if (data1 < 0 || data1 > 127) {
                throw new InvalidMidiDataException("data1 out of range: " + data1);
            }
            if (dataLength > 1 && (data2 < 0 || data2 > 127)) {
                throw new InvalidMidiDataException("data2 out of range: " + data2);
            }
        }
        byte[] bytes = new byte[dataLength + 1];
        bytes[0] = (byte) (status & 0xFF);
        if (dataLength > 0) {
            bytes[1] = (byte) (data1 & 0xFF);
            if (dataLength > 1) {
                bytes[2] = (byte) (data2 & 0xFF);
            }
        }
        setMessage(bytes, bytes.length);
    }

    public void setMessage(int command, int channel, int data1, int data2) throws InvalidMidiDataException {
        if (command >= 0xF0 || command < 0x80) {
            throw new InvalidMidiDataException("command out of range: 0x" + Integer.toHexString(command));
        }
        if ((channel & 0xFFFFFFF0) != 0) {
            throw new InvalidMidiDataException("channel out of range: " + channel);
        }
        setMessage((command & 0xF0) | (channel & 0x0F), data1, data2);
    }

    /**
     * @return the channel (0 to 15) of a channel message
     */
    public int getChannel() {
        return getStatus() & 0x0F;
    }

    /**
     * @return the command (the status byte without the channel), e.g. {@link #NOTE_ON}
     */
    public int getCommand() {
        return getStatus() & 0xF0;
    }

    public int getData1() {
        return length > 1 ? (data[1] & 0xFF) : 0;
    }

    public int getData2() {
        return length > 2 ? (data[2] & 0xFF) : 0;
    }

    @Override
    public Object clone() {
        return new ShortMessage(getMessage());
    }

    /**
     * @return the number of data bytes the status byte calls for
     */
    protected final int getDataLength(int status) throws InvalidMidiDataException {
        switch (status) {
            case TUNE_REQUEST:
            case END_OF_EXCLUSIVE:
            case TIMING_CLOCK:
            case 0xF9:
            case START:
            case CONTINUE:
            case STOP:
            case 0xFD:
            case ACTIVE_SENSING:
            case SYSTEM_RESET:
                return 0;
            case MIDI_TIME_CODE:
            case SONG_SELECT:
                return 1;
            case SONG_POSITION_POINTER:
                return 2;
            default:
        }
        switch (status & 0xF0) {
            case NOTE_OFF:
            case NOTE_ON:
            case POLY_PRESSURE:
            case CONTROL_CHANGE:
            case PITCH_BEND:
                return 2;
            case PROGRAM_CHANGE:
            case CHANNEL_PRESSURE:
                return 1;
            default:
                throw new InvalidMidiDataException("Invalid status byte: " + status);
        }
    }
}
