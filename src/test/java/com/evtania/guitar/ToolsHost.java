package com.evtania.guitar;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.android.SynthesizerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the guitar tools' tests need from the host, Robolectric: it hands a bound service's binder only
 * when told which, so the real synth service is made and registered; it draws no frames by itself, so
 * views that work while drawn get their frames here; and its microphone hears a signal the test makes,
 * at the pace a real one delivers it.
 */
public final class ToolsHost {
    private ToolsHost() {
    }

    /** Creates the synth service and makes bindService hand out its binder; returns it. */
    public static SynthesizerService synth(Application app) {
        SynthesizerService service = Robolectric.buildService(SynthesizerService.class).create().get();
        ComponentName name = new ComponentName(app, SynthesizerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(app, SynthesizerService.class)));
        return service;
    }

    /** A signal: the sample at time t (seconds), in -1..1. */
    public interface Signal {
        double at(double t);
    }

    /**
     * A sum of sines of these frequencies (equal parts), each with the slight wobble of a real string (a
     * 5 Hz vibrato of about 3 cents).
     */
    public static Signal tones(final double... hz) {
        return t -> {
            double v = 0;
            for (double f : hz) v += Math.sin(2 * Math.PI * f * t + 0.0003 * f * Math.sin(2 * Math.PI * 5 * t));
            return v / hz.length;
        };
    }

    /** Makes every AudioRecord hear the signal, at its own sample rate and in real time. */
    public static void microphone(final Signal signal) {
        // Robolectric asks the provider for a source at every read, so each recording's clock is kept here
        final Map<AudioRecord, long[]> clocks = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                short[] s = new short[size / 2];
                int count = readInShortArray(s, 0, s.length, blocking);
                for (int i = 0; i < count; i++) {
                    data[off + 2 * i] = (byte) s[i];
                    data[off + 2 * i + 1] = (byte) (s[i] >> 8);
                }
                return count * 2;
            }

            @Override
            public int readInShortArray(short[] data, int off, int size, boolean blocking) {
                long[] n;
                synchronized (clocks) {
                    n = clocks.computeIfAbsent(record, r -> new long[1]);
                }
                int rate = record.getSampleRate();
                for (int i = 0; i < size; i++, n[0]++) data[off + i] = (short) (12000 * signal.at((double) n[0] / rate));
                try {
                    Thread.sleep(size * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    public static void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * One display frame: 15 ms pass, the main looper's clock moves on by step ms and what came due
     * in that time runs (late, as on a device), then the screen is drawn, which runs the views'
     * drawing and their animations.
     */
    public static void frame(Activity screen, int step) {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(step));
        shadowOf(Looper.getMainLooper()).idle();
        draw(screen.getWindow().getDecorView());
    }

    /** Draws the view once, as the display would, on a canvas of its size. */
    public static Canvas draw(View v) {
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888));
        v.draw(c);
        return c;
    }

    /** A finger put down and lifted at (x, y) of the view. */
    public static void tap(View v, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The drawable resource a drawable was made from (0 for none). */
    public static int resOf(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }
}
