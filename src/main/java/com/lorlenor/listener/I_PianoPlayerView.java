/*
 * Callbacks a piano player view exposes for playback frames, progress, scale, sheet loading and
 * reset, on-screen key presses and MIDI device attach and detach. These sit on top of the Ypad
 * player listener callbacks.
 */
package com.lorlenor.listener;

import com.lorlenor.entity.SheetEntity;
import com.lorlenor.parser.YpadPlayer;
import com.lorlenor.xxjapi.XueXiJi;

public interface I_PianoPlayerView extends YpadPlayerListener, BaseEntryActivityMidiListener {

    XueXiJi getXXJ();

    void on_scale(float scale);

    void setProgress(double progress);

    void on_PianoViewNoteOn(int note);

    void on_PianoViewNoteOff(int note);

    void onFrame(boolean isDrawNote, YpadPlayer player);

    void onLoadData(SheetEntity sheet);

    void followTheSheet();

    void closePauseViews();

    void rest(SheetEntity sheet);

    void setPlay(boolean play);

    void onAcceptTest(final String result);

    void onBackKeydown();

    void onTunePosChange(int pos);

    void on_openWebPage(String url);

    boolean onMidiNoteOn(int channel, int note);
}
