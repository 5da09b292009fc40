/*
 * Binds the synth service, taps the "A" peg in the guitar tuner and records every 16-bit mono PCM
 * buffer Robolectric's AudioTrack receives. The test waits until a quarter second of samples has
 * arrived, then tears the tuner down. It decodes the bytes, requires some loud sample and finds
 * the dominant period by autocorrelation. That period must give 110 Hz within 3 Hz.
 */
package com.levien.synthesizer.android;

import android.Manifest;
import android.content.Intent;
import android.media.AudioFormat;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtania.guitar.R;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

import lib.tan8.util.CommonConstant;

import static com.evtania.guitar.ToolsHost.synth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The synth service the tools bind plays the notes they send: samples of the note go to the AudioTrack. */
public class SoundTest extends AppTest {
    /**
     * Written by the listener and read by the test thread, so both sides lock it.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * A one-element array lets the listener lambda store the sample rate.
     */
    private final int[] rate = new int[1];
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (played) {
            // Checking mono 16-bit here is what makes the two-bytes-per-sample decoding below
            // valid.
            assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.getEncoding());
            assertEquals(1, format.getChannelCount());
            rate[0] = format.getSampleRate();
            played.write(data, 0, data.length);
        }
    };

    @After
    public void unplug() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** The strongest period of the samples (autocorrelation), as a frequency. */
    private static double pitch(short[] s, int rate) {
        int best = 0;
        double bestSum = 0;
        // Lags span 1 kHz down to 50 Hz. At 44100 Hz that is lags 44 to 881, where 110 Hz falls
        // near lag 401.
        for (int lag = rate / 1000; lag < rate / 50; lag++) {
            double sum = 0;
            for (int i = 0; i + lag < s.length; i++) sum += (double) s[i] * s[i + lag];
            // The strict comparison keeps the shorter lag on a tie.
            if (sum > bestSum) {
                bestSum = sum;
                best = lag;
            }
        }
        // If no lag has a positive sum, best stays 0 and the result is Infinity, which fails the
        // range check.
        return (double) rate / best;
    }

    @Test
    public void aPegTappedInTheTunerSoundsItsNote() {
        CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        synth(app);
        ShadowAudioTrack.addAudioDataListener(speaker);
        ActivityController<Tuner_MainActivity> screen = Robolectric.buildActivity(Tuner_MainActivity.class,
                new Intent(app, Tuner_MainActivity.class)).setup();
        try {
            ViewGroup pegs = screen.get().findViewById(R.id.co);
            Button a = null;
            // If no peg is labelled "A", a stays null and the click throws.
            for (int i = 0; i < pegs.getChildCount(); i++)
                if (((Button) pegs.getChildAt(i)).getText().toString().equals("A")) a = (Button) pegs.getChildAt(i);
            a.performClick();
            // a quarter of a second of sound
            waitUntil(() -> {
                synchronized (played) {
                    // The size is in bytes, so halving gives samples. At 44100 Hz this waits for
                    // more than 11025 samples.
                    return rate[0] > 0 && played.size() / 2 > rate[0] / 4;
                }
            });
        } finally {
            // In finally, so the tuner is torn down even if the wait times out.
            screen.pause().stop().destroy();
        }
        byte[] b;
        synchronized (played) {
            b = played.toByteArray();
        }
        short[] s = new short[b.length / 2];
        boolean sound = false;
        for (int i = 0; i < s.length; i++) {
            // Little-endian: the low byte is masked to stop sign extension, and the high byte
            // keeps the sign. Bytes 0x18, 0xFC give -1024 | 24 = -1000.
            s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
            // Samples above 1000 in magnitude, out of 32767, count as sound rather than silence.
            sound |= Math.abs(s[i]) > 1000;
        }
        assertTrue(sound);
        // the A string: 110 Hz
        double hz = pitch(s, rate[0]);
        assertTrue("heard " + hz + " Hz", Math.abs(hz - 110) < 3);
    }
}
