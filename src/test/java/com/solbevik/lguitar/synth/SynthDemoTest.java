/*
 * Records what the synth service receives through a MidiListener while its demo screen is driven:
 * a program picked on the spinner, then a touch on the pad that starts at the bottom, slides to
 * the top and lifts. The list heard keeps arrival order. The check finds the first "on 40",
 * requires the entry just before it to be the program change, and requires everything after it to
 * be exactly the two notes turned on and off.
 */
package com.solbevik.lguitar.synth;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.levien.synthesizer.R;
import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evtania.guitar.ToolsHost.synth;
import static org.junit.Assert.assertEquals;

/** The synth demo screen: its spinner lists the synth's programs and picks one; its pad plays the strings. */
public class SynthDemoTest extends AppTest {

    @Test
    public void padPlaysTheTouchedStringWithThePickedProgram() {
        SynthesizerService service = synth(app);
        final List<String> heard = new ArrayList<>();
        // The listener is set before the screen is built, so events from setup are recorded too;
        // anchoring on "on 40" skips past them.
        service.setMidiListener(new MidiListener() {
            public void onNoteOn(int channel, int note, int velocity) { heard.add("on " + note); }
            public void onNoteOff(int channel, int note, int velocity) { heard.add("off " + note); }
            public void onProgramChange(int channel, int program) { heard.add("program " + program); }
        });
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle(100);
        MainActivity a = screen.get();

        Spinner programs = (Spinner) a.findViewById(R.id.scale_spinner);
        // The spinner offers one entry for each of the service's program names.
        assertEquals(service.getProgramNames().size(), programs.getAdapter().getCount());
        programs.setSelection(11);
        settle(100);

        testView pad = (testView) a.findViewById(R.id.view);
        // One pixel inside the bottom and top edges keeps both touches within the pad; the bottom
        // plays low E (MIDI 40) and the top high E (MIDI 64).
        float bottom = pad.getHeight() - 1, top = 1;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, top, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, top, 0));

        // the picked program is the one in force; then low E, slid to high E, released
        int notes = heard.indexOf("on 40");
        // If heard is [program 0, program 11, on 40, off 40, on 64, off 64], notes is 2 and
        // heard.get(1) is "program 11"; with no "on 40", indexOf gives -1 and get(-2) throws.
        assertEquals("program 11", heard.get(notes - 1));
        assertEquals(Arrays.asList("on 40", "off 40", "on 64", "off 64"), heard.subList(notes, heard.size()));
        screen.pause().stop().destroy();
    }
}
