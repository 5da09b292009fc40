/**
 * Stand-in for jp.selronia.javax.sound.midi.Receiver of the selronia USB-MIDI driver library: a
 * consumer of MIDI messages.
 */
package jp.selronia.javax.sound.midi;

public interface Receiver {

    /**
     * Sends a message.
     *
     * @param message   the message
     * @param timeStamp time stamp in microseconds, -1 when not used
     */
    void send(MidiMessage message, long timeStamp);

    /**
     * Releases what the receiver holds.
     */
    void close();
}
