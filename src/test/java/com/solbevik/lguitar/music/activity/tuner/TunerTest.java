package com.solbevik.lguitar.music.activity.tuner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.entity.ModuleVipData;
import com.evtania.guitar.R;
import com.google.gson.Gson;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import lib.tan8.util.CommonConstant;
import lib.tan8.vip.util.VipConfig;

import static com.evtania.guitar.ToolsHost.frame;
import static com.evtania.guitar.ToolsHost.microphone;
import static com.evtania.guitar.ToolsHost.microphoneOff;
import static com.evtania.guitar.ToolsHost.resOf;
import static com.evtania.guitar.ToolsHost.synth;
import static com.evtania.guitar.ToolsHost.tones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tuner hears a string through the microphone and shows which string it is and how far off. The
 * tuner's screens are instrumented so that their System.currentTimeMillis() is Robolectric's clock, the
 * one their delayed messages follow, as both are the same clock on a device.
 */
@Config(instrumentedPackages = "com.solbevik.lguitar.music.activity.tuner")
public class TunerTest extends AppTest {
    private ActivityController<Tuner_MainActivity> screen;
    private Tuner_MainActivity tuner;

    @Before
    public void guitarWithMicrophone() {
        CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        synth(app);
    }

    @After
    public void quiet() {
        if (screen != null) screen.pause().stop().destroy();
        microphoneOff();
    }

    private Tuner_MainActivity openTuner(double hz) {
        microphone(tones(hz));
        // as the TOOL tab and the tool screens' title bar open it
        screen = Robolectric.buildActivity(Tuner_MainActivity.class, new Intent(app, Tuner_MainActivity.class)).setup();
        tuner = screen.get();
        return tuner;
    }

    /** Draws the tuner's frames until the condition holds. */
    private void framesUntil(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 400; i++) {
                frame(tuner, 30);
                if (done.call()) return;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("the tuner never got there; it shows " + texts(tuner));
    }

    /** The peg button of the guitar string named so, among the six. */
    private int peg(String name) {
        ViewGroup pegs = tuner.findViewById(R.id.co);
        for (int i = 0; i < pegs.getChildCount(); i++)
            if (((Button) pegs.getChildAt(i)).getText().toString().equals(name)) return i;
        throw new AssertionError("no string " + name);
    }

    /** Follows the screen the current one opened (it finished itself, so it goes). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> to) {
        Intent next = nextStarted();
        assertEquals(to.getName(), next.getComponent().getClassName());
        assertTrue(from.get().isFinishing());
        from.pause().stop().destroy();
        return Robolectric.buildActivity(to, next).setup();
    }

    private String reading() {
        return ((TextView) tuner.findViewById(R.id.cQ)).getText().toString();
    }

    @Test
    public void aStringAt110HzIsInTune() {
        openTuner(110);
        final Button a = (Button) ((ViewGroup) tuner.findViewById(R.id.co)).getChildAt(peg("A"));
        framesUntil(() -> resOf(a.getBackground()) == R.drawable.as);
        // the reading of the last frame before the success, the A string shown on the guitar
        assertTrue(reading(), reading().matches("(109\\.[89]|110\\.[012])hz \\(0\\.0cents\\)"));
        assertEquals(R.drawable.av, resOf(((ImageView) tuner.findViewById(R.id.aM)).getDrawable()));
    }

    @Test
    public void tutorialTunesEveryStringInTurn() throws Exception {
        final double[] strings = {82.41, 110.0, 146.83, 196.0, 246.94, 329.63};
        final double[] playing = {strings[0]};
        microphone(t -> tones(playing[0]).at(t));
        screen = Robolectric.buildActivity(Tuner_MainActivity.class, new Intent(app, Tuner_MainActivity.class)).setup();
        tuner = screen.get();
        tuner.findViewById(R.id.cO).performClick();
        ActivityController<TunerTeachActivity> teach = follow(screen, TunerTeachActivity.class);
        screen = null;
        assertEquals(1, teach.get().getIntent().getIntExtra("type", 0));
        // step 1 shows the start button; its press animation over, step 2 listens
        teach.get().findViewById(R.id.bs).performClick();
        for (int i = 0; i < 40 && !teach.get().isFinishing(); i++) frame(teach.get(), 30);
        ActivityController<TunerTeachActivity> listen = follow(teach, TunerTeachActivity.class);
        assertEquals(2, listen.get().getIntent().getIntExtra("type", 0));
        // a string played steadily: the tutorial moves on to the tuner in teaching mode
        for (int i = 0; i < 200 && !listen.get().isFinishing(); i++) frame(listen.get(), 30);
        screen = follow(listen, Tuner_MainActivity.class);
        tuner = screen.get();
        assertEquals(2, tuner.getIntent().getIntExtra("type", 0));
        // the tuner asks for each string in turn: the player tunes the one asked for
        final ViewGroup pegs = tuner.findViewById(R.id.co);
        Callable<Integer> tuned = () -> {
            int n = 0;
            for (int i = 0; i < pegs.getChildCount(); i++) {
                int bg = resOf(pegs.getChildAt(i).getBackground());
                if (bg == R.drawable.as || bg == R.drawable.at) n++;
            }
            return n;
        };
        for (int i = 0; i < 3000 && !tuner.isFinishing(); i++) {
            playing[0] = strings[Math.min(5, tuned.call())];
            frame(tuner, 110);
            
        }
        ActivityController<TunerTeachEndActivity> end = follow(screen, TunerTeachEndActivity.class);
        screen = null;
        // "again" opens the tuner in teaching mode once more
        end.get().findViewById(R.id.t).performClick();
        Intent again = nextStarted();
        assertEquals(Tuner_MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("type", 0));
        end.pause().stop().destroy();
    }

    @Test
    public void lessonClosedBeforeItsFirstStringDoesNotCrash() {
        microphone(tones(110));
        screen = Robolectric.buildActivity(Tuner_MainActivity.class,
                new Intent(app, Tuner_MainActivity.class).putExtra("type", 2)).setup();
        // closed within the second before the lesson asks for its first string
        screen.pause().stop().destroy();
        screen = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void skippingTwiceOpensTheTunerOnce() {
        microphone(t -> 0);
        ActivityController<TunerTeachActivity> listen = Robolectric.buildActivity(TunerTeachActivity.class,
                new Intent(app, TunerTeachActivity.class).putExtra("type", 2)).setup();
        listen.get().findViewById(R.id.br).performClick();
        listen.get().findViewById(R.id.br).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = follow(listen, Tuner_MainActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customTuningRetunesTheStrings() {
        // a VIP's tools are open (VipConfig's module data as the VIP check stores it)
        VipConfig.setVipData(new Gson().fromJson("{data: {guitar_vip: {tool: {status: '1'}}}}", ModuleVipData.class));
        try {
            openTuner(73.42);
            ViewGroup kinds = tuner.findViewById(R.id.cL);
            kinds.getChildAt(2).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ListView tunings = sheet.findViewById(R.id.bJ);
            shadowOf(tunings).populateItems();
            assertEquals(5, tunings.getCount());
            assertEquals("降D调弦  D2 A2 D3 G3 B3 E4", ((TextView) tunings.getChildAt(1)).getText().toString());
            shadowOf(tunings).performItemClick(1);
            assertTrue(!sheet.isShowing());
            // the lowest string is now D: 73.42 Hz tunes it
            final Button low = (Button) ((ViewGroup) tuner.findViewById(R.id.co)).getChildAt(peg("A") + 1);
            assertEquals("D", low.getText().toString());
            framesUntil(() -> resOf(low.getBackground()) == R.drawable.as);
        } finally {
            VipConfig.setVipData(null);
        }
    }

    @Test
    public void aUkuleleStringPressedShowsItsOwnPitch() {
        openTuner(440);
        ((ViewGroup) tuner.findViewById(R.id.cL)).getChildAt(0).performClick();
        ViewGroup pegs = tuner.findViewById(R.id.cp);
        for (int i = 0; i < pegs.getChildCount(); i++)
            if (((Button) pegs.getChildAt(i)).getText().toString().equals("A")) pegs.getChildAt(i).performClick();
        // the ukulele's A string is A4
        assertEquals("440.0hz", ((TextView) tuner.findViewById(R.id.cT)).getText().toString());
    }

    @Test
    public void aStringAt116HzIsSharp() {
        openTuner(116);
        final int a = peg("A");
        final ImageView arrow = (ImageView) ((ViewGroup) tuner.findViewById(R.id.cj)).getChildAt(a);
        framesUntil(() -> arrow.getVisibility() == View.VISIBLE);
        // 116 Hz is MIDI 45.92: 0.86 (86 cents) above the in-tune band of A (45 +- 0.06), turn the peg down
        assertEquals(R.drawable.am, resOf(arrow.getDrawable()));
        assertTrue(reading(), reading().matches("11[56]\\.\\dhz \\(\\+8\\d\\.\\dcents\\)"));
        Button peg = (Button) ((ViewGroup) tuner.findViewById(R.id.co)).getChildAt(a);
        assertEquals(R.drawable.aq, resOf(peg.getBackground()));
        assertEquals(R.drawable.av, resOf(((ImageView) tuner.findViewById(R.id.aM)).getDrawable()));
    }
}
