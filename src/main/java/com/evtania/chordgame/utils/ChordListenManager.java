/*
 * Links a ChordListener to a game activity's progress view, staff view and pass indicator. The
 * constructor sets the activity to receive pass events and gives the listener to the progress
 * view. Both onCorrectChord and onWrongChord store the chord and give it to the listener. Only the
 * correct path resets the indicator and restarts listening, while the wrong path advances the
 * indicator. startListening passes the stored chord, so setChord or a chord callback should come
 * first.
 */
package com.evtania.chordgame.utils;

import com.evtania.chordgame.activity.GameMainActivity;
import com.evtania.chordgame.data.ChordHolder;
import com.evtania.chordgame.view.ChordProgressView;
import com.evtania.chordgame.view.ChordStaffView;
import com.evtania.chordgame.view.PassIndicator;

/**
 * Class managing chord switches and listening for chords.
 */
public class ChordListenManager {

    private ChordListener listener;
    private GameMainActivity activity;
    private ChordProgressView progressView;
    private ChordStaffView staffView;
    private final PassIndicator passIndicator;
    private ChordHolder chord;

    public ChordListenManager(GameMainActivity activity, ChordStaffView view, PassIndicator passIndicator, final ChordProgressView progressView) {
        this.progressView = progressView;
        this.activity = activity;
        this.staffView = view;
        this.passIndicator = passIndicator;
        setupListener();
    }

    private void setupListener() {
        listener = new ChordListener();
        listener.setPassListener(activity);
        progressView.setListener(listener);
    }

    /**
     * Stop is sent only when the listener reports it is running.
     */
    public void stopListening() {
        if (isListening()) {
            listener.stop();
        }
    }

    /**
     * When already running, nothing is restarted, so repeated calls leave the progress view alone.
     */
    public void startListening() {
        if (!isListening()) {
            listener.startWithHolder(chord);
            progressView.start();
        }
    }

    public void setChord(ChordHolder chord) {
        this.chord = chord;
    }

    public void onCorrectChord(ChordHolder chord) {
        setChord(chord);
        staffView.setChordAnimated(chord, false);
        listener.setChordHolder(chord);
        passIndicator.reset();
        startListening();
    }

    public void onWrongChord(ChordHolder chord) {
        setChord(chord);
        staffView.setChord(chord);
        listener.setChordHolder(chord);
        passIndicator.advance();
    }

    public boolean isListening() {
        return listener != null && listener.isRunning();
    }

    public void resetProgress() {
        progressView.queueMax();
    }

    /**
     * Unlike stopListening, this also stops the progress view even when the listener was not
     * running.
     */
    public void pauseListening() {
        stopListening();
        progressView.stop();
    }
}
