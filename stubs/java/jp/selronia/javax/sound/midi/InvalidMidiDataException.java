/**
 * Stand-in for jp.selronia.javax.sound.midi.InvalidMidiDataException of the selronia USB-MIDI driver
 * library: thrown when bytes given to a message do not form a valid MIDI message.
 */
package jp.selronia.javax.sound.midi;

public class InvalidMidiDataException extends Exception {

    public InvalidMidiDataException() {
        super();
    }

    public InvalidMidiDataException(String message) {
        super(message);
    }
}
