package com.solbevik.lguitar.synth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;

/**
 * Test pad of the synth demo: the six open strings of a guitar, high E at the top, low E at the
 * bottom. Touching a string plays its note on channel 0 through the listener the synth service
 * hands over; sliding to another string moves the note there, and lifting the finger ends it.
 * Touches do nothing until a listener is set.
 */
public class testView extends View {
    /** MIDI notes of the open strings, top to bottom: E4 B3 G3 D3 A2 E2. */
    private static final int[] STRING_NOTES = {64, 59, 55, 50, 45, 40};
    private static final int VELOCITY = 100;

    private MidiListener midiListener;
    /** Index of the sounding string, or -1. */
    private int soundingString = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public testView(Context context) {
        super(context);
    }

    public testView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMidiListener(MidiListener listener) {
        midiListener = listener;
    }

    /** The string under height y: the view is split into six equal bands. */
    private int stringAt(float y) {
        int height = getHeight();
        if (height <= 0) {
            return -1;
        }
        int index = (int) (y * STRING_NOTES.length / height);
        return Math.max(0, Math.min(STRING_NOTES.length - 1, index));
    }

    private void play(int string) {
        if (string == soundingString) {
            return;
        }
        stop();
        if (string >= 0 && midiListener != null) {
            midiListener.onNoteOn(0, STRING_NOTES[string], VELOCITY);
            soundingString = string;
        }
        invalidate();
    }

    private void stop() {
        if (soundingString >= 0 && midiListener != null) {
            midiListener.onNoteOff(0, STRING_NOTES[soundingString], 0);
        }
        soundingString = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                play(stringAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float band = (float) getHeight() / STRING_NOTES.length;
        for (int i = 0; i < STRING_NOTES.length; i++) {
            float y = band * i + band / 2;
            paint.setColor(i == soundingString ? Color.RED : Color.DKGRAY);
            // the low strings are drawn thicker, as on a guitar
            paint.setStrokeWidth(2 + i);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
