package com.evtania.guitar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.SPUtil;
import com.google.gson.JsonObject;
import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.solbevik.lguitar.music.activity.chord.GuiToolCustomFingerboardActivity;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.CusTabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;
import com.solbevik.lguitar.music.activity.scale.Scale_MainActivity;
import com.tan.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static com.evtania.guitar.ToolsHost.draw;
import static com.evtania.guitar.ToolsHost.frame;
import static com.evtania.guitar.ToolsHost.microphone;
import static com.evtania.guitar.ToolsHost.microphoneOff;
import static com.evtania.guitar.ToolsHost.synth;
import static com.evtania.guitar.ToolsHost.tap;
import static com.evtania.guitar.ToolsHost.tones;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chord tools: the dictionary (pick, tab entry, listen), common chords, scales, custom fingerboard. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChordToolsTest extends AppTest {

    @Before
    public void guitar() {
        // a fresh install's store (SPUtil keeps the preferences of the first test's application)
        SPUtil.getPrefs().edit().clear().commit();
        CommonConstant.setMusicType(CommonConstant.TYPE_GUITAR);
        synth(app);
    }

    /** The texts a view draws, in order. */
    static List<String> drawnTexts(View v) {
        ShadowLegacyCanvas s = (ShadowLegacyCanvas) shadowOf(draw(v));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getTextHistoryCount(); i++) out.add(s.getDrawnTextEvent(i).text);
        return out;
    }

    /** The title a chord list draws above its diagrams. */
    static String title(View chordList) {
        List<String> t = drawnTexts(chordList);
        return t.isEmpty() ? "" : t.get(0);
    }

    /** The fingering the fretboard shows, from the lowest string up ("x" muted), e.g. "x32010". */
    static String fingering(TabView board) {
        ShadowLegacyCanvas s = (ShadowLegacyCanvas) shadowOf(draw(board));
        char[] strings = "xxxxxx".toCharArray();
        for (int i = 0; i < s.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent e = s.getDrawnCircle(i);
            if (e.radius != board.dotSize) continue;
            for (int string = 0; string < 6; string++)
                for (int fret = 0; fret < 10; fret++)
                    if (e.centerX == board.tabPressY[5 - string] && e.centerY == board.tabPressX[fret])
                        strings[5 - string] = Character.forDigit(fret, 10);
        }
        return new String(strings);
    }

    /** Taps the point of a drawn fretboard (column 0 the lowest string, fret 0 the open string). */
    static void tapFret(View frets, int column, int fret) {
        ShadowLegacyCanvas c = (ShadowLegacyCanvas) shadowOf(draw(frets));
        float x = c.getDrawnLine(column).startX;
        float top = c.getDrawnLine(6).startY, pin = c.getDrawnLine(7).startY - top;
        tap(frets, x, fret == 0 ? top / 1.7f : top + pin * fret - pin / 2);
    }

    private GuiToolChordDictionaryActivity dictionary(int type) {
        // as the TOOL tab opens it: 0 chord lookup, 1 tab entry (2, listening, has the same screen)
        return open(new Intent(app, GuiToolChordDictionaryActivity.class).putExtra("type", type));
    }

    @Test
    public void dictionaryShowsTheChordPickedByRootAndType() {
        GuiToolChordDictionaryActivity d = dictionary(0);
        TabView board = d.findViewById(R.id.aa);
        assertEquals("x32010", fingering(board));
        assertEquals("C", title(d.findViewById(R.id.N)));
        ChordSelectorView picker = d.findViewById(R.id.W);
        draw(picker);
        int w = picker.getWidth(), h = picker.getHeight();
        tap(picker, w / 6f, (7 + 0.5f) * h / 12);   // root G, of 12
        tap(picker, w / 2f, (4 + 0.5f) * h / 16);   // type m, of 16
        waitUntil(() -> title(d.findViewById(R.id.N)).equals("Gm"));
        // G Bb D G D G, the bass on G
        assertEquals("310033", fingering(board));
    }

    /** A chord list drawn from the screen plays the fingering tapped on it, through the window. */
    @Test
    public void dictionaryDrawsItsChordsAndPlaysTheOneTapped() {
        SynthesizerService synth = synth(app);
        List<Integer> heard = new ArrayList<>();
        synth.setMidiListener(new MidiListener() {
            public void onNoteOn(int channel, int note, int velocity) {
                synchronized (heard) {
                    heard.add(note);
                }
            }

            public void onNoteOff(int channel, int note, int velocity) {
            }

            public void onProgramChange(int channel, int program) {
            }
        });
        GuiToolChordDictionaryActivity d = dictionary(0);
        View list = d.findViewById(R.id.N);
        // laid out with room on the screen, as the display draws only such views; drawn, it takes its diagrams' height
        assertTrue(list.getGlobalVisibleRect(new Rect()));
        for (int i = 0; i < 3; i++) frame(d, 16);
        assertTrue(list.getHeight() > 100);
        // just right of the first diagram's fret number (the text drawn after the title)
        ShadowCanvas.TextHistoryEvent fret = ((ShadowLegacyCanvas) shadowOf(draw(list))).getDrawnTextEvent(1);
        int[] in = new int[2];
        list.getLocationInWindow(in);
        tap(d.getWindow().getDecorView(), in[0] + fret.x + list.getWidth() / 12f, in[1] + fret.y);
        // C (x32010): C3 E3 G3 C4 E4, from the A string up
        waitUntil(() -> {
            synchronized (heard) {
                return heard.equals(Arrays.asList(48, 52, 55, 60, 64));
            }
        });
    }

    @Test
    public void dictionaryBoardTurnedAcrossShowsTheChordAlongTheBar() {
        GuiToolChordDictionaryActivity d = dictionary(0);
        TabView board = d.findViewById(R.id.aa);
        assertEquals("x32010", fingering(board));
        board.setType_show(1);
        frame(d, 16);
        // C's five fretted strings, each dot on the bar the board now is
        ShadowLegacyCanvas s = (ShadowLegacyCanvas) shadowOf(draw(board));
        int dots = 0;
        for (int i = 0; i < s.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent e = s.getDrawnCircle(i);
            if (e.radius != board.dotSize) continue;
            dots++;
            assertTrue(e.centerX + "," + e.centerY, e.centerX < board.getWidth() && e.centerY < board.getHeight());
        }
        assertEquals(5, dots);
        assertEquals(windowsHW.getBarHeight(), board.getHeight());
    }

    @Test
    public void tabEntryNamesTheChordTapped() {
        GuiToolChordDictionaryActivity d = dictionary(1);
        View frets = d.findViewById(R.id.Y);
        int[][] am = {{1, 0}, {2, 2}, {3, 2}, {4, 1}, {5, 0}};
        for (int[] t : am) tapFret(frets, t[0], t[1]);
        waitUntil(() -> title(d.findViewById(R.id.N)).equals("Am"));
        assertEquals("x02210", fingering((TabView) d.findViewById(R.id.aa)));
        // clearing leaves nothing on the strings
        d.findViewById(R.id.bp).performClick();
        assertTrue(drawnTexts(frets).stream().noneMatch(t -> t.matches("[A-G]#?")));
    }

    @Test
    public void listenModeNamesTheChordHeard() {
        // an A minor chord strummed: A2 E3 A3 C4 E4
        microphone(tones(110.0, 164.81, 220.0, 261.63, 329.63));
        try {
            GuiToolChordDictionaryActivity d = open(new Intent(app, GuiToolChordDictionaryActivity.class).putExtra("type", 2));
            tap(d.findViewById(R.id.V), 10, 10);
            waitUntil(() -> title(d.findViewById(R.id.N)).equals("Am"));
            assertEquals("x02210", fingering((TabView) d.findViewById(R.id.aa)));
            tap(d.findViewById(R.id.V), 10, 10);
        } finally {
            microphoneOff();
        }
    }

    /** The group titles and chord names the common chords screen draws, group by group. */
    private List<List<String>> commonChords() {
        ActivityController<GuiToolCommonChord> c = Robolectric.buildActivity(GuiToolCommonChord.class,
                new Intent(app, GuiToolCommonChord.class)).setup();
        waitUntil(() -> !drawnTexts(c.get().findViewById(R.id.O)).isEmpty());
        List<List<String>> out = new ArrayList<>();
        for (int id : new int[]{R.id.O, R.id.P, R.id.Q, R.id.R, R.id.S, R.id.T, R.id.U}) {
            List<String> t = drawnTexts(c.get().findViewById(id));
            if (!t.isEmpty()) out.add(t);
        }
        c.pause().stop().destroy();
        return out;
    }

    /** The server's guitar groups, each its name and its chords' names. */
    private List<List<String>> serverGuitarGroups() {
        List<List<String>> out = new ArrayList<>();
        for (JsonObject g : backend.store.where("chord_groups", "gtype", "guitar")) {
            List<String> group = new ArrayList<>();
            group.add(g.get("groupname").getAsString());
            for (JsonObject c : backend.store.where("common_chords", "group_id", g.get("id").getAsString()))
                group.add(c.get("chord_name").getAsString());
            out.add(group);
        }
        return out;
    }

    @Test
    public void commonChordsListTheServersChords() {
        GuiToolCommonChord c = open(new Intent(app, GuiToolCommonChord.class));
        // each list is laid out with room on the screen, as the display draws only such views (drawn, it sizes itself)
        for (int id : new int[]{R.id.O, R.id.P, R.id.Q, R.id.R, R.id.S, R.id.T, R.id.U})
            assertTrue(c.findViewById(id).getGlobalVisibleRect(new Rect()));
        waitUntil(() -> !drawnTexts(c.findViewById(R.id.O)).isEmpty());
        List<List<String>> groups = serverGuitarGroups();
        assertEquals(groups.get(0), drawnTexts(c.findViewById(R.id.O)));
        assertEquals(groups.get(1), drawnTexts(c.findViewById(R.id.P)));
        assertEquals(groups.get(2), drawnTexts(c.findViewById(R.id.Q)));
        // the banner shows the first chord's two pictures, fetched from the server
        ViewPager banner = c.findViewById(R.id.bU);
        waitUntil(() -> banner.getChildCount() == 2
                && ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) banner.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(2, ((LinearLayout) c.findViewById(R.id.aZ)).getChildCount());
    }

    @Test
    public void commonChordsKeepTheLastListTheServerSent() {
        List<JsonObject> chords = new ArrayList<>(backend.store.table("common_chords"));
        // nothing from the server yet: the list that comes with the app
        backend.store.table("common_chords").clear();
        assertEquals(Arrays.asList(Arrays.asList("基本和弦 Basic chords", "C", "G", "Am", "Em", "F")), commonChords());
        backend.store.table("common_chords").addAll(chords);
        List<List<String>> server = serverGuitarGroups();
        assertEquals(server, commonChords());
        // the server has none now: the last list it sent stays
        backend.store.table("common_chords").clear();
        assertEquals(server, commonChords());
    }

    @Test
    public void scaleShowsTheNotesOfTheKeyPicked() {
        Scale_MainActivity s = open(new Intent(app, Scale_MainActivity.class));
        ViewGroup keys = s.findViewById(R.id.b);
        ListView scales = s.findViewById(R.id.bz);
        shadowOf(scales).populateItems();
        assertEquals("C-D-E-F-G-A-B", ((TextView) scales.getChildAt(0).findViewById(R.id.cu)).getText().toString());
        keys.getChildAt(2).performClick();   // D
        shadowOf(scales).populateItems();
        assertEquals("D-E-F#-G-A-B-C#", ((TextView) scales.getChildAt(0).findViewById(R.id.cu)).getText().toString());
        // the natural minor of D; its name goes on the play button
        shadowOf(scales).performItemClick(1);
        shadowOf(scales).populateItems();
        String minor = ((TextView) scales.getChildAt(1).findViewById(R.id.cs)).getText().toString();
        assertEquals("D-E-F-G-A-Bb-C", ((TextView) scales.getChildAt(1).findViewById(R.id.cu)).getText().toString());
        assertEquals(minor, ((Button) s.findViewById(R.id.f)).getText().toString());
    }

    @Test
    public void customFingerboardSavedIsListedAfterReopening() {
        ActivityController<GuiToolCustomFingerboardActivity> c = Robolectric.buildActivity(
                GuiToolCustomFingerboardActivity.class, new Intent(app, GuiToolCustomFingerboardActivity.class)).setup();
        CusTabSelectorView board = c.get().findViewById(R.id.Y);
        tapFret(board, 0, 3);   // G on the low E string
        tapFret(board, 1, 5);   // D on the A string
        c.get().findViewById(R.id.db).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) find(ask.getWindow().getDecorView(), EditText.class, null)).setText("My riff");
        find(ask.getWindow().getDecorView(), Button.class, "保存").performClick();
        c.pause().stop().destroy();

        c = Robolectric.buildActivity(GuiToolCustomFingerboardActivity.class,
                new Intent(app, GuiToolCustomFingerboardActivity.class)).setup();
        c.get().findViewById(R.id.dc).performClick();
        ListView plans = c.get().findViewById(R.id.bL);
        shadowOf(plans).populateItems();
        assertEquals(Arrays.asList("C大调音阶 C major scale", "A小调五声 A minor pentatonic", "My riff"), texts(plans));
        // picking it puts its points back on the board: string 5 (low E) fret 3, string 4 (A) fret 5
        plans.getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[][] marks = ((CusTabSelectorView) c.get().findViewById(R.id.Y)).getBackRecord();
        assertEquals(1, marks[3][5]);
        assertEquals(1, marks[5][4]);
        int count = 0;
        for (int[] fret : marks) for (int m : fret) count += m;
        assertEquals(2, count);
        c.pause().stop().destroy();
    }

    @Test
    public void anotherFingerboardCanBePickedAfterDeletingThePickedOne() {
        GuiToolCustomFingerboardActivity f = open(new Intent(app, GuiToolCustomFingerboardActivity.class));
        CusTabSelectorView board = f.findViewById(R.id.Y);
        tapFret(board, 0, 3);
        f.findViewById(R.id.db).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) find(ask.getWindow().getDecorView(), EditText.class, null)).setText("My riff");
        find(ask.getWindow().getDecorView(), Button.class, "保存").performClick();
        f.findViewById(R.id.dc).performClick();
        ListView plans = f.findViewById(R.id.bL);
        shadowOf(plans).populateItems();
        // the saved plan picked, then deleted by a long press
        plans.getChildAt(2).performClick();
        plans.getChildAt(2).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("C大调音阶 C major scale", "A小调五声 A minor pentatonic"), texts(plans));
        // another plan picked after: its points go on the board (C at fret 3 of the A string)
        plans.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, board.getBackRecord()[3][4]);
    }

    /** The first view of the type (with the text, when given) under root. */
    static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        return null;
    }
}
