/*
 * Plays the chord game with a simulated guitar: the microphone source is replaced by a generator
 * that sums sine waves for the notes in the guitar field, so the game hears whatever chord the
 * test sets. The first test opens the first level, strums the two chords asked, lets the level's
 * time run out and checks the score row at the backend and the ranking dialog. The second checks
 * the help dialog and that the second level opens a dialog instead of the game. After each test
 * the audio source is cleared and the user signed out.
 */
package com.evtania.chordgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.chordgame.data.ChordDataBase;
import com.evtania.chordgame.data.ChordHolder;
import com.evtania.pianotools.PianoToolsTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chord game: TOOL tab's chord game → levels → a level played on the guitar → score on the level's ranking. */
public class ChordGameTest extends PianoToolsTest {
    /**
     * Samples per second, used to turn the running sample count into time for the sine waves.
     */
    private static final int RATE = 44100;
    /** MIDI notes the guitar sounds now (null: silence), heard through the microphone. */
    private volatile int[] guitar;

    @After
    public void leave() {
        // The source is global to ShadowAudioRecord, so clearing it keeps this generator from
        // feeding later tests.
        ShadowAudioRecord.clearSource();
        LibCrossedLogic.setLoginOut(app, null);
    }

    @Test
    public void playedChordsPassAndTheScoreJoinsTheLevelRanking() {
        // A player who signed in earlier (HomeActivity restores the saved sign-in at start).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("spaceUserInfo",
                "{\"data\":{\"islogin\":1,\"result\":{\"uid\":\"3\",\"webname\":\"Carol\"}}}").commit();
        // Reads back the sign-in just written, Carol with uid "3".
        LibCrossedLogic.loadUserInfoFromSp();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running sample index, kept across reads so each sine wave stays continuous from one
            // buffer to the next.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // guitar is read once per buffer, so a change made by the test thread takes effect
                // at the next buffer, never part-way through one.
                int[] notes = guitar;
                for (int i = 0; i < size; i++, sample++) {
                    double v = 0;
                    if (notes != null)
                        for (int note : notes)
                            v += 4000 * Math.sin(2 * Math.PI * 440 * Math.pow(2, (note - 69) / 12.0) * sample / RATE);
                    data[offset + i] = (short) v;
                }
                try {
                    // Each read sleeps 5 ms to pace the generator; on interruption the flag is set
                    // again so the reading thread can still see it.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });

        Activity levels = open(new Intent(app, ChordListActivity.class));
        ListView list = (ListView) levels.findViewById(id("chord_list"));
        // The list must hold 4 levels and have laid-out rows before the first row can be clicked.
        await(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        run(300);
        Dialog ranking = ShadowDialog.getLatestDialog();
        ListView top = (ListView) ranking.findViewById(id("fP"));
        // The first level's ranking dialog must list 2 entries; clicking its gu view then starts
        // GameMainActivity.
        await(() -> top.getAdapter().getCount() == 2);
        ranking.findViewById(id("gu")).performClick();
        Intent start = nextStarted();
        assertEquals(GameMainActivity.class.getName(), start.getComponent().getClassName());

        Activity game = open(start);
        TextView chord = (TextView) game.findViewById(id("ak"));
        TextView passes = (TextView) game.findViewById(id("tv_pass_count"));
        await(() -> chord.getText().length() > 0);
        // Each round strums the asked chord, waits until the pass count reads the round number,
        // goes silent, then waits for a new chord, so one strum is never counted twice.
        for (int i = 1; i <= 2; i++) {
            String asked = chord.getText().toString();
            guitar = strum(asked);
            final String count = String.valueOf(i);
            await(() -> count.contentEquals(passes.getText()));
            guitar = null;
            await(() -> !asked.contentEquals(chord.getText()));
        }

        // Once the level's time has run out, the time-up view shows and exactly one score row for
        // uid "3" reaches the backend, with pid "1" and score 2, one point per passed chord.
        run(60000);
        assertEquals(View.VISIBLE, game.findViewById(id("time_up_view")).getVisibility());
        await(() -> !backend.store.where("chord_game_scores", "uid", "3").isEmpty());
        List<JsonObject> sent = backend.store.where("chord_game_scores", "uid", "3");
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).get("pid").getAsString());
        assertEquals(2, sent.get(0).get("score").getAsInt());

        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        ListView board = (ListView) score.findViewById(id("fP"));
        // The ranking now has 3 rows, and the third row's gj view shows the score 2.
        await(() -> board.getAdapter().getCount() == 3 && board.getChildCount() == 3);
        assertEquals("2", ((TextView) board.getChildAt(2).findViewById(id("gj"))).getText().toString());

        // The next level is a VIP level: unpaid, "next" opens the VIP offer instead.
        score.findViewById(id("fq")).performClick();
        run(300);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id("ag")) != null);
    }

    @Test
    public void helpOpensAndLockedLevelAsksForVip() {
        Activity levels = open(new Intent(app, ChordListActivity.class));
        levels.findViewById(id("btn_help")).performClick();
        run(300);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(id("cc")).performClick();
        run(300);
        assertFalse(help.isShowing());

        ListView list = (ListView) levels.findViewById(id("chord_list"));
        await(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 1);
        // The second row shows eF; clicking it opens a dialog holding ag and starts no activity.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(id("eF")).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 1);
        run(300);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertTrue(vip.findViewById(id("ag")) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The notes a guitar sounds for a chord name: the root in the bass, the chord's notes above middle C. */
    private static int[] strum(String name) {
        // "C#m" gives rootLength 2, root "C#" and type "m"; "G" gives rootLength 1 and an empty
        // type, which is passed on as "major".
        int rootLength = name.length() > 1 && (name.charAt(1) == '#' || name.charAt(1) == 'b') ? 2 : 1;
        String type = name.substring(rootLength);
        ChordHolder held = new ChordHolder(name.substring(0, rootLength), type.isEmpty() ? "major" : type, 0);
        int root = ChordDataBase.findRootByName(name.substring(0, rootLength)).note;
        int[] notes = new int[held.notes.length + 1];
        // The bass stays in 40..51: a root value of 4 gives 40 + 12 % 12 = 40 and 3 gives 51,
        // while the chord's own notes are placed from 60 upward.
        notes[0] = 40 + (root + 8) % 12;
        for (int i = 0; i < held.notes.length; i++) notes[i + 1] = 60 + held.notes[i];
        return notes;
    }
}
