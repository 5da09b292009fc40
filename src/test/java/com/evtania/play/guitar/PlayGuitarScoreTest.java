/*
 * Opens guitar scores the test backend holds and plays them through GuitarPlayActivity. Each test
 * opens a score with the inherited openScore or tapScoreBanner. advance() idles the main looper
 * and then lets the player's refresh thread catch up, and beat() reads the tab view's beat index.
 * The checks cover backend download counts, page images and tracks, beat and cursor movement,
 * repeat and A-B loops, speed and pitch written into the temporary MIDI file, seeking by tapping,
 * the track panel, a damaged score and a seeded sheet-tab item. Static player flags and device
 * singletons are reset by GuitarAppTest's @After.
 */
package com.evtania.play.guitar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.util.FileUtil;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;
import com.leff.midiplus.MidiFile;
import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.meta.Tempo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps and canvases real pixel buffers when draw() renders the
 * screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGuitarScoreTest extends GuitarAppTest {
    private int downloads(String id) {
        // Reads the guitar_scores row for the id and takes a missing downloads field as 0. A score
        // never fetched reads 0, and each fetch adds one, as the tests expect 1 and then 2.
        com.google.gson.JsonObject row = backend.store.first("guitar_scores", "id", id);
        return row.has("downloads") ? row.get("downloads").getAsInt() : 0;
    }

    @Test
    public void downloadsAndOpensTheScoreWithItsFirstPageAndTracks() {
        GuitarPlayActivity play = openScore("701");
        // Opening the score counted exactly one download on the backend.
        assertEquals(1, downloads("701"));
        assertTrue(texts(play).toString().contains("小星星"));
        // Track 1 has two pages; the first shows the server's page image once the screen is drawn.
        LinearLayout pages = play.findViewById(R.id.aX);
        assertEquals(2, pages.getChildCount());
        // settle, then draw, lets the first page's ImageView receive its image. The wait accepts
        // only a BitmapDrawable of exactly 135 by 180.
        settle(200);
        draw(play);
        waitUntil(() -> {
            Drawable page = ((ImageView) pages.getChildAt(0)).getDrawable();
            return page instanceof BitmapDrawable && page.getIntrinsicWidth() == 135 && page.getIntrinsicHeight() == 180;
        });
        // The track panel lists the score's two tracks by their instruments (patches 25 and 33).
        ListView tracks = play.findViewById(R.id.bK);
        shadowOf(tracks).populateItems();
        assertEquals(2, tracks.getAdapter().getCount());
        String rows = texts(tracks).toString();
        // The row texts follow the device language: zh is set when the Chinese name of patch 25
        // appears, and both patches are then looked up in that same table.
        boolean zh = rows.contains(TrackName.chinesePatchNames[25]);
        assertTrue(rows.contains((zh ? TrackName.chinesePatchNames : TrackName.englishPatchNames)[25]));
        assertTrue(rows.contains((zh ? TrackName.chinesePatchNames : TrackName.englishPatchNames)[33]));
    }

    @Test
    public void playAdvancesTheBeatAndTheCursor() {
        GuitarPlayActivity play = openScore("701");
        // The score view is the first child of bC, cast to read its scroll position.
        MyScrollView1 score = (MyScrollView1) ((LinearLayout) play.findViewById(R.id.bC)).getChildAt(0);
        // 2 s of looper time is enough for playback to start without a click.
        advance(2000);
        assertTrue(GuitarPlayActivity.isPlaying);
        // 120 bpm: a quarter lasts 0.5 s, so at 1.1 s the third beat plays.
        advance(1100);
        waitUntil(() -> beat(play) == 2);
        // The control's position is in microseconds and the seek bar in milliseconds. For example,
        // 1 100 000 divided by 1000 gives 1100. The assert allows a difference of 40.
        assertEquals(GuitarPlayControl.getInstance().getPosition() / 1000, ((SeekBar) play.findViewById(R.id.cv)).getProgress(), 40);
        // The cursor keeps the beat in sight: on the first page, then the fifth beat takes the score to the second.
        int pageHeight = GuitarPlayControl.getInstance().getPageHeight();
        // draw() runs a frame before each read of getCurrentY, both before and after the page
        // boundary.
        draw(play);
        assertTrue(score.getCurrentY() < pageHeight);
        advance(1100);
        waitUntil(() -> beat(play) == 4);
        draw(play);
        assertTrue(score.getCurrentY() >= pageHeight);
        // Pause: the beat stays.
        play.findViewById(R.id.q).performClick();
        advance(1000);
        waitUntil(() -> beat(play) == 4);
    }

    @Test
    public void repeatLoopsTheChosenBars() {
        GuitarPlayActivity play = openScore("701");
        // After the 2 s start, 0.6 s more at 0.5 s a beat lands in beat index 1, inside the first
        // bar.
        advance(2600);
        waitUntil(() -> beat(play) == 1);
        // Repeat mode takes the bar being played: the first bar (beats 0-3) plays again and again.
        play.findViewById(R.id.D).performClick();
        draw(play);
        long last = 0;
        boolean looped = false;
        // Ten steps of 300 ms span 3 s, longer than a 2 s bar of four 0.5 s beats, so the position
        // must fall back at least once. Meanwhile the beat index never reaches 4.
        for (int i = 0; i < 10; i++) {
            advance(300);
            long at = GuitarPlayControl.getInstance().getPosition();
            assertTrue(beat(play) < 4);
            looped |= at < last;
            last = at;
        }
        assertTrue(looped);
        // A and B narrow it to beats 1-2.
        play.findViewById(R.id.aB).performClick();
        advance(600);
        waitUntil(() -> beat(play) == 1);
        play.findViewById(R.id.aq).performClick();
        advance(500);
        waitUntil(() -> beat(play) == 2);
        play.findViewById(R.id.ar).performClick();
        looped = false;
        // 1 500 000 µs is the start of beat index 3 (3 × 0.5 s), so a loop over beats 1-2 never
        // reaches it. Eight 300 ms steps (2.4 s) against a 1 s span must wrap at least once.
        for (int i = 0; i < 8; i++) {
            advance(300);
            long at = GuitarPlayControl.getInstance().getPosition();
            assertTrue(at < 1500000);
            looped |= at < last;
            last = at;
        }
        assertTrue(looped);
    }

    @Test
    public void aRepeatEndingOnTheLastBeatPlaysUpToThatBeat() {
        GuitarPlayActivity play = openScore("701");
        advance(2000);
        play.findViewById(R.id.D).performClick();
        draw(play);
        play.findViewById(R.id.q).performClick();
        // B on the last of the 8 beats, A on the sixth
        for (int i = 1; i <= 7; i++) {
            int next = i;
            play.findViewById(R.id.aC).performClick();
            waitUntil(() -> beat(play) == next);
        }
        // After ar, two clicks on aD step back to beat index 6 and then 5, and aq is clicked
        // there. Once resumed, 1.1 s covers beat 5, beat 6 at 0.5 s and the start of beat 7 at 1.0
        // s, so the loop must include the last beat.
        play.findViewById(R.id.ar).performClick();
        play.findViewById(R.id.aD).performClick();
        waitUntil(() -> beat(play) == 6);
        play.findViewById(R.id.aD).performClick();
        waitUntil(() -> beat(play) == 5);
        play.findViewById(R.id.aq).performClick();
        play.findViewById(R.id.q).performClick();
        advance(1100);
        waitUntil(() -> beat(play) == 7);
    }

    @Test
    public void speedAndPitchRewriteThePlayedMidi() throws Exception {
        GuitarPlayActivity play = openScore("701");
        play.findViewById(R.id.I).performClick();
        play.findViewById(R.id.at).performClick();
        // The text of r reads ×0.9, and the rewritten file's first Tempo in track 0 must be 120 ×
        // 0.9 = 108 bpm. Clicking r again returns it to 120.
        assertEquals("×0.9", ((Button) play.findViewById(R.id.r)).getText().toString());
        assertEquals(108f, ((Tempo) firstEvent(0, Tempo.class)).getBpm(), 0.5f);
        play.findViewById(R.id.r).performClick();
        assertEquals(120f, ((Tempo) firstEvent(0, Tempo.class)).getBpm(), 0.5f);
        // A semitone up in the track panel: the first note, C4 (60), sounds as C#4.
        play.findViewById(R.id.al).findViewById(R.id.x).performClick();
        assertEquals("1", ((TextView) play.findViewById(R.id.cW)).getText().toString());
        // Pitch is checked on the first NoteOn of track 1, while cW shows the shift as 1.
        assertEquals(61, ((NoteOn) firstEvent(1, NoteOn.class)).getNoteValue());
    }

    @Test
    public void onTheReturnThePlayedPitchIsTheOneShown() throws Exception {
        GuitarPlayActivity play = openScore("701");
        play.findViewById(R.id.al).findViewById(R.id.x).performClick();
        assertEquals(61, ((NoteOn) firstEvent(1, NoteOn.class)).getNoteValue());
        // back from another screen the track's own pitch is shown again, and C4 (60) sounds as C4
        leaveAndReturn(play, () -> { });
        assertEquals("0", ((TextView) play.findViewById(R.id.cW)).getText().toString());
        assertEquals(60, ((NoteOn) firstEvent(1, NoteOn.class)).getNoteValue());
    }

    @Test
    public void aSpeedChosenWhilePausedGoesOnFromTheSameBeat() {
        GuitarPlayActivity play = openScore("701");
        advance(2000);
        // 2 s of start and then 1.1 s reach beat index 2, as in playAdvancesTheBeatAndTheCursor.
        advance(1100);
        waitUntil(() -> beat(play) == 2);
        play.findViewById(R.id.q).performClick();
        // x0.6 in the speed panel: the slower music goes on at the third beat, not at the time it had reached.
        play.findViewById(R.id.I).performClick();
        // find returns the view with the text x0.6 inside be. The loop climbs to the nearest
        // ancestor with a click listener, since performClick acts only through a listener.
        View slow = find(play.findViewById(R.id.be), "x0.6");
        while (!slow.hasOnClickListeners()) slow = (View) slow.getParent();
        slow.performClick();
        play.findViewById(R.id.q).performClick();
        advance(100);
        waitUntil(() -> beat(play) == 2);
    }

    @Test
    public void leftBeforeItStartsTheScorePlaysOnlyOnTheReturn() {
        GuitarPlayActivity play = openScore("701");
        // The advance runs while the screen is paused: 3 s would otherwise start playback, yet
        // isPlaying must stay false until resume.
        leaveAndReturn(play, () -> {
            advance(3000);
            assertFalse(GuitarPlayActivity.isPlaying);
        });
        assertTrue(GuitarPlayActivity.isPlaying);
    }

    /** The first event of a kind in a track of the MIDI file the player plays. */
    private static MidiEvent firstEvent(int track, Class<?> kind) throws Exception {
        // The temporary MIDI file is parsed again on each call, so it reflects the latest rewrite.
        // The first event of the class in the track is returned, and the test fails when there is
        // none.
        MidiFile midi = new MidiFile(new File(FileUtil.getExternalFilesPath(), CommonConstant.GUITAR_FILENAME_TEMP));
        for (MidiEvent e : midi.getTracks().get(track).getEvents())
            if (kind.isInstance(e)) return e;
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @Test
    public void tappingABeatOnTheScoreSeeksThereAndTheTunerOpens() {
        GuitarPlayActivity play = openScore("701");
        MyScrollView1 score = (MyScrollView1) ((LinearLayout) play.findViewById(R.id.bC)).getChildAt(0);
        advance(2000);
        // The second beat's box spans x 135-250, y 160-320 of the 540-wide page.
        float scale = score.getWidth() / 540f;
        tap(score, 190 * scale, 240 * scale);
        advance(100);
        // The tap must stop playback and seek to beat index 1.
        assertFalse(GuitarPlayActivity.isPlaying);
        waitUntil(() -> beat(play) == 1);
        play.findViewById(R.id.cn).performClick();
        assertEquals(Tuner_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void tap(View v, float x, float y) {
        // A down and an up 50 ms later at one point are sent straight to the view, so its own
        // touch handling sees a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void choosingATrackShowsItsPagesAlsoInThePageView() {
        GuitarPlayActivity play = openScore("701");
        // Clicking J shows the panel al. Choosing row 1 sets track index 1, and aX then holds one
        // page, against two for track 0.
        play.findViewById(R.id.J).performClick();
        assertTrue(play.findViewById(R.id.al).isShown());
        ListView tracks = play.findViewById(R.id.bK);
        shadowOf(tracks).populateItems();
        tracks.getChildAt(1).performClick();
        assertEquals(1, GuitarPlayControl.getInstance().getTrackIndex());
        assertEquals(1, ((LinearLayout) play.findViewById(R.id.aX)).getChildCount());
        // Back first closes the panel.
        play.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(play.findViewById(R.id.al).isShown());
        assertFalse(play.isFinishing());
        // K starts GuiPlayViewsActivity, whose pager must also hold one page for the chosen track.
        play.findViewById(R.id.K).performClick();
        Intent views = nextStarted();
        assertEquals(GuiPlayViewsActivity.class.getName(), views.getComponent().getClassName());
        ViewPager pager = start(GuiPlayViewsActivity.class, views).findViewById(R.id.bT);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void aDamagedScoreFileOpensNoPlayerAndIsFetchedAgain() {
        tapScoreBanner("702");
        // The wait needs one download, at least two dialogs shown, and none still showing.
        // Afterwards no activity was started.
        waitUntil(() -> downloads("702") == 1 && ShadowDialog.getShownDialogs().size() >= 2 && noDialogShowing());
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Next time the kept copy fails to load, and the app fetches the files again.
        tapScoreBanner("702");
        waitUntil(() -> downloads("702") == 2);
        waitUntil(this::noDialogShowing);
        settle(300);
        // Again no player starts, and playback stays off.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(GuitarPlayActivity.isPlaying);
    }

    @Test
    public void aSeededGuitarItemOnTheSheetTabOpensItsScoreAndPlays() {
        // The music type is switched to guitar for Home's sheet tab. The finally block restores
        // the piano type for later tests.
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_GUITAR_INT);
        try {
            HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
            ((LinearLayout) home.findViewById(id("eW"))).getChildAt(1).performClick();
            waitUntil(() -> texts(home).contains("Wonderwall (迷墙)"));
            // The item's text view is climbed up to the nearest ancestor with a click listener.
            View item = find(home.getWindow().getDecorView(), "Wonderwall (迷墙)");
            while (!item.hasOnClickListeners()) item = (View) item.getParent();
            item.performClick();
            Intent next = nextStarted();
            assertEquals(GuitarPlayActivity.class.getName(), next.getComponent().getClassName());
            player = Robolectric.buildActivity(GuitarPlayActivity.class, next).setup();
            opened.add(player);
            // The seeded item's id is looked up by title in category_items, and its guitar_scores
            // row must show one download.
            assertEquals(1, downloads(backend.store.first("category_items", "title", "Wonderwall (迷墙)").get("id").getAsString()));
            // The player shows the score's name and its other name (on the sing-along line if that is the one shown).
            TextView title = player.get().findViewById(R.id.by);
            // When by is not visible, bx is checked instead; whichever is shown must hold both
            // names.
            if (title.getVisibility() != View.VISIBLE) title = player.get().findViewById(R.id.bx);
            assertEquals(View.VISIBLE, title.getVisibility());
            assertTrue(title.getText().toString().contains("Wonderwall") && title.getText().toString().contains("迷墙"));
            advance(2000);
            assertTrue(GuitarPlayActivity.isPlaying);
        } finally {
            CommonConstant.setMusicTypeNew(CommonConstant.TYPE_PIANO_INT);
        }
    }

    private boolean noDialogShowing() {
        // True when no dialog shown so far is still showing, including when none was shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown) if (d.isShowing()) return false;
        return true;
    }
}
