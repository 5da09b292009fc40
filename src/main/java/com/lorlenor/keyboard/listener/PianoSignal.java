/*
 * Contract for sending timed piano note signals to a keyboard, with exception handling.
 */
package com.lorlenor.keyboard.listener;

import com.lorlenor.keyboard.PianoKeyboard;

public interface PianoSignal {

    public void sendPianoSignal(int note, int futur_note);

    public void handleException();

    public void setPianoKeyboard(PianoKeyboard keyboard);
}
