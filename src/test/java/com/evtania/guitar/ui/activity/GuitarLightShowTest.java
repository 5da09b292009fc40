package com.evtania.guitar.ui.activity;

import android.content.Intent;

import com.evtania.guitar.R;
import com.evtania.guitar.search.FakeGuitar;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.play.guitar.GuitarAppTest;
import com.evtania.view.GuitarEQView;

import org.cocos2dx.entity.GuitarLight;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GuitarLightShowTest extends GuitarAppTest {
    @Before
    public void someonePlaysAnA() {
        microphoneHearsAnA(12000);
    }

    /** The microphone hears a 220 Hz tone of the amplitude: 16-bit samples at 8000 Hz, in real time. */
    private static void microphoneHearsAnA(final int amplitude) {
        final double[] phase = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) (amplitude * Math.sin(phase[0]));
                    phase[0] += 2 * Math.PI * 220 / 8000;
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void silence() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theLightShowFollowsTheSoundOnTheConnectedGuitarInTheChosenMode() {
        FakeGuitar guitar = new FakeGuitar("GEEK-G1");
        EQUtilActivity2 eq = start(EQUtilActivity2.class, new Intent(app, EQUtilActivity2.class));
        assertFalse(ShadowDialog.getShownDialogs().size() > 0 && ShadowDialog.getLatestDialog().isShowing());
        eq.findViewById(R.id.cm).performClick();
        leaveAndReturn(eq, () -> {
            // Connected, the search screen offers the light show on the guitar: switch it on.
            connect(guitar, nextStarted()).findViewById(R.id.d).performClick();
            advance(300);
        });
        assertTrue(BTState.isConnected && EQUtil.getInstance().isSendToDevice());
        // Spectrum mode: each fret stands for a band of the sound, lit across strings from string 0.
        waitUntil(() -> guitar.lastFrame() != null && !FakeGuitar.lights(guitar.lastFrame(), true).isEmpty());
        assertTrue(EQUtil.isLightMode());
        assertTrue(eachFretLightsStringsFromTheFirst(FakeGuitar.lights(guitar.lastFrame(), true)));
        // The settings sheet switches to volume mode: each string a level meter up the neck.
        eq.findViewById(R.id.aK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cq).performClick();
        assertFalse(EQUtil.isLightMode());
        waitUntil(() -> eachStringLightsFretsToTheLast(FakeGuitar.lights(guitar.lastFrame(), true)));
    }

    @Test
    public void aQuietToneLightsOnlyTheBandsItSoundsIn() {
        // A soft 220 Hz tone: most bands of the spectrum are near silent.
        microphoneHearsAnA(40);
        EQUtilActivity2 eq = start(EQUtilActivity2.class, new Intent(app, EQUtilActivity2.class));
        GuitarEQView lights = eq.findViewById(R.id.ad);
        // the tone's band (and its neighbour) lights a string or two; the silent bands stay dark
        waitUntil(() -> lit(lights) > 0 && lit(lights) <= 12);
    }

    /** The lights the screen's guitar shows lit. */
    private static int lit(GuitarEQView view) {
        List<GuitarLight> lights = ReflectionHelpers.getField(view, "guitarLight");
        int n = 0;
        if (lights != null) for (GuitarLight l : lights) if (l.isEnable) n++;
        return n;
    }

    private static boolean eachFretLightsStringsFromTheFirst(List<String> lit) {
        for (String l : lit) {
            String[] sf = l.split("/");
            int string = Integer.parseInt(sf[0]);
            if (string > 0 && !lit.contains((string - 1) + "/" + sf[1])) return false;
        }
        return !lit.isEmpty();
    }

    private static boolean eachStringLightsFretsToTheLast(List<String> lit) {
        for (String l : lit) {
            String[] sf = l.split("/");
            int fret = Integer.parseInt(sf[1]);
            if (fret < 24 && !lit.contains(sf[0] + "/" + (fret + 1))) return false;
        }
        return !lit.isEmpty();
    }
}
