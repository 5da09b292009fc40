package com.evtania.guitar.ui.activity;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static com.evtania.guitar.ToolsHost.resOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The metronome: time signature, tempo (chosen, stepped or tapped), beats ticked and clicked. */
public class MetronomeTest extends AppTest {
    private ActivityController<GuiToolJiePaiActivity> screen;
    private GuiToolJiePaiActivity m;

    @Before
    public void openMetronome() {
        CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
        // as the TOOL tab opens it
        screen = Robolectric.buildActivity(GuiToolJiePaiActivity.class, new Intent(app, GuiToolJiePaiActivity.class)).setup();
        m = screen.get();
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private String bpm() {
        return ((TextView) m.findViewById(R.id.bv)).getText().toString();
    }

    /** The beat the dots show: the one lit with the accent image. */
    private int litBeat() {
        ViewGroup dots = m.findViewById(R.id.ba);
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++)
            if (resOf(((ImageView) dots.getChildAt(i)).getDrawable()) == R.drawable.aj) lit = lit == -1 ? i : -2;
        return lit;
    }

    private View popupItem(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return ChordToolsTest.find(popup.getContentView(), TextView.class, text);
    }

    @Test
    public void at120BpmItTicksTheChosenBeatPattern() throws Exception {
        m.findViewById(R.id.bg).performClick();
        popupItem("3/4").performClick();
        assertEquals("3/4", ((TextView) m.findViewById(R.id.bw)).getText().toString());
        assertEquals(3, ((ViewGroup) m.findViewById(R.id.ba)).getChildCount());
        m.findViewById(R.id.bo).performClick();
        ListView tempos = (ListView) ChordToolsTest.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        ListView bpms = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bI);
        assertEquals(12, tempos.getCount());
        shadowOf(bpms).performItemClick(120 - 30);
        assertEquals("120", bpm());

        m.findViewById(R.id.M).performClick();
        // watch the dots for six beats after the first: the first beat lights the first dot, lit already. The
        // timer's messages are handled one at a time, so that none is missed on a busy machine.
        List<Integer> beats = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        int last = litBeat();
        long start = System.currentTimeMillis();
        while (beats.size() < 6 && System.currentTimeMillis() - start < 30000) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            int lit = litBeat();
            if (lit != last) {
                beats.add(lit);
                times.add(System.currentTimeMillis());
                last = lit;
            }
        }
        m.findViewById(R.id.M).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // after the accented first beat: 2 3 | 1 2 3 | ... every 500 ms
        assertEquals(Arrays.asList(1, 2, 0, 1, 2, 0), beats);
        long bar = times.get(5) - times.get(2);
        assertTrue("a bar of 3 beats took " + bar + " ms", bar > 1000 && bar < 3000);
        // each beat clicks, the first of each bar with the accent sound
        ShadowSoundPool clicks = shadowOf((SoundPool) ReflectionHelpers.getField(m, "sp"));
        int accents = clicks.getResourcePlaybacks(R.raw.a).size(), others = clicks.getResourcePlaybacks(R.raw.b).size();
        assertTrue(accents + others >= 6);
        assertEquals((accents + others + 2) / 3, accents);
    }

    @Test
    public void tapTempoSetsTheBpmFromTheTaps() throws Exception {
        View tapper = m.findViewById(R.id.bv);
        long first = 0, last = 0;
        for (int i = 0; i < 5; i++) {
            if (i > 0) Thread.sleep(400);
            last = System.currentTimeMillis();
            if (i == 0) first = last;
            tapper.performClick();
        }
        // taps about 400 ms apart: 60000 / 400 = 150 BPM, from the gaps the taps really had
        int tapped = Integer.parseInt(bpm());
        long expected = 60000 / ((last - first) / 4);
        assertTrue("tapped " + tapped + ", expected " + expected, Math.abs(tapped - expected) <= 3 && tapped <= 150);
        assertEquals(View.VISIBLE, m.findViewById(R.id.aF).getVisibility());
        // and + / - step from there
        m.findViewById(R.id.aE).performClick();
        assertEquals(String.valueOf(tapped + 1), bpm());
        m.findViewById(R.id.aG).performClick();
        m.findViewById(R.id.aG).performClick();
        assertEquals(String.valueOf(tapped - 1), bpm());
    }

    @Test
    public void steppedTempoStaysWithinTheMetronomesRange() {
        m.findViewById(R.id.bo).performClick();
        ListView bpms = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bI);
        shadowOf(bpms).performItemClick(0);
        m.findViewById(R.id.aG).performClick();
        assertEquals("30", bpm());
        shadowOf(bpms).performItemClick(240 - 30);
        m.findViewById(R.id.aE).performClick();
        assertEquals("240", bpm());
    }

    @Test
    public void tappedTempoStaysWithinTheMetronomesRange() throws Exception {
        View tapper = m.findViewById(R.id.bv);
        tapper.performClick();
        Thread.sleep(2500);
        tapper.performClick();
        // one gap of 2.5 s would be 24 BPM: the slowest tempo there is, 30, is taken
        assertEquals("30", bpm());
        assertEquals("庄板", ((TextView) m.findViewById(R.id.bo)).getText().toString());
        for (int i = 0; i < 4; i++) {
            Thread.sleep(20);
            tapper.performClick();
        }
        // the last five taps only (the first one drops out): 20 ms apart would be 3000, the fastest is 240
        assertEquals("240", bpm());
        assertEquals("最急板", ((TextView) m.findViewById(R.id.bo)).getText().toString());
    }
}
