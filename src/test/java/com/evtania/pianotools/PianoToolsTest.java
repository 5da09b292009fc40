package com.evtania.pianotools;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.pianotools.data.KeyRandom;
import com.evtania.pianotools.data.StaffHolder;
import com.evtania.pianotools.ui.view.CounterView;
import com.evtania.pianotools.ui.view.TimerView;
import com.tan.AppTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Base of the piano tools' round tests. Frames are paused so that the round's running animations don't
 * carry Robolectric's clock along (an unpaused Choreographer advances the clock on every frame); time
 * then moves only as {@link #run} moves it.
 */
public abstract class PianoToolsTest extends AppTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        // Robolectric's MediaPlayer plays a data source only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Lets the given milliseconds pass on the main looper, in frame-sized steps. */
    protected void run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Lets time pass until the condition holds, while background work (the question maker, the microphone
     * thread, requests) runs on. The clock moves 20 ms a step, at most about twice as fast as wall time, so
     * a slow machine's background work doesn't see the screen's timers run out; the wait ends after a minute
     * of wall time, however slow the machine.
     */
    protected void await(Callable<Boolean> condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        try {
            while (!condition.call()) {
                if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
                run(20);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The question the exercise asks now (null while the next one is being made). */
    protected static StaffHolder question(Activity exercise) {
        try {
            Field f = exercise.getClass().getDeclaredField("keyRandom");
            f.setAccessible(true);
            return ((KeyRandom) f.get(exercise)).getHolder();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once a question is on the screen and its clock runs (the keyboard then takes answers). */
    protected boolean asking(Activity exercise) {
        return question(exercise) != null && ((TimerView) exercise.findViewById(id("timer_view"))).isRunning();
    }

    protected int[] counts(Activity exercise) {
        return ((CounterView) exercise.findViewById(id("counter_view"))).getCounts();
    }

    /** Touches the key of this note on the playable keyboard (low on the key, clear of the black keys). */
    protected void touchKey(Activity exercise, int note, boolean release) {
        View keyboard = exercise.findViewById(id("v"));
        View key = keyboard.findViewById(note);
        int[] k = new int[2];
        int[] b = new int[2];
        key.getLocationOnScreen(k);
        keyboard.getLocationOnScreen(b);
        float x = k[0] - b[0] + key.getWidth() / 2f;
        float y = keyboard.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (release) keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
    }
}
