/*
 * Drives the player screen for sheet 1 through the main looper and the player's own timer thread.
 * openSheet dispatches the open_piano jump, opens the started player and reads its Player and the
 * SoundManager's SoundPool shadow by reflection. Tests then judge playback through three readings:
 * keysDown gives the MIDI notes whose keypad keys are pressed, sounded asks the shadow whether a
 * note's raw sample was played, and seekBar gives the position. The timer thread moves on by
 * itself, so checks on it go through waitUntil, and the @After back key stops playback before the
 * next test.
 */
package com.ralvora.activity;

import android.app.Activity;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.support.v4.view.ViewPager;

import com.evtania.util.BannerImageEventHandler;
import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.player.Player;
import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.keyboard.PianoKey;
import com.lorlenor.view.PianoPlayerViewFiller;
import com.lorlenor.view.sheet.Page;
import com.lorlenor.view.tone.ToneSingleSection;
import com.lorlenor.view.tone.TonePopupView;
import com.evtania.util.SPUtil;
import com.ralvora.R;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "the player screen": playing the sheet "Little Steps" (right hand C4..C5, left hand C3 and G3). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySheetTest extends AppTest {
    private MusicPlayerActivity activity;
    private PianoPlayerViewFiller view;
    private Player player;
    /**
     * Records which sounds the player's pool played; openSheet clears it, so sounds from before a
     * test's actions do not count.
     */
    private ShadowSoundPool sounds;

    private void openSheet() {
        // The home screen (a BSFrgActivity) loads the native library before any sheet is opened.
        System.loadLibrary("clib");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerImageEventHandler.dispatchJump(host, "open_piano", "1", null, null, null, null);
        // The player is opened from the intent the jump started, not built directly, so the route
        // is part of every test.
        activity = open(nextStarted());
        view = (PianoPlayerViewFiller) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // player and soundPool are private fields, read through field by reflection.
        player = field(activity, "player");
        sounds = shadowOf((SoundPool) field(SoundManager.getInstance(), "soundPool"));
        sounds.clearPlayed();
    }

    /** Leaves the player with the back key, which stops its playback. */
    @After
    public void leavePlayer() {
        if (activity != null) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Reads a field declared by the object's own class only; a field inherited from a superclass
     * throws NoSuchFieldException, which becomes an AssertionError naming the cause.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The MIDI notes whose keys the keyboard shows pressed. */
    private Set<Integer> keysDown() {
        Set<Integer> down = new HashSet<>();
        // The keypad's 88 children hold the 52 white keys first, then the 36 black ones; each
        // index table gives a key number counted from the lowest key, and adding 21 gives the MIDI
        // note, since the piano's lowest A is MIDI 21. A table value of 39 gives 60, C4.
        for (int i = 0; i < 88; i++) {
            int note = i < 52 ? PianoKeyboardData.WHITE_KEY_INDEXES[i] : PianoKeyboardData.BLACK_KEY_INDEXES[i - 52];
            if (((PianoKey) view.keypad.getChildAt(i)).isKeyDown) down.add(note + 21);
        }
        return down;
    }

    private boolean sounded(int note) {
        // Each note has a raw sample named piano_<note>: sounded(67) looks up raw/piano_67.
        int sample = app.getResources().getIdentifier("piano_" + note, "raw", app.getPackageName());
        // The read is retried on ConcurrentModificationException because the timer thread can add
        // a played sound while the shadow's record is being read.
        while (true) {
            try {
                return sounds.wasResourcePlayed(sample);
            } catch (ConcurrentModificationException e) {
                // the player's timer thread is playing a note right now
            }
        }
    }

    private SeekBar seekBar() {
        // The first SeekBar child of the sheet view is the playback position bar.
        for (int i = 0; i < view.getChildCount(); i++)
            if (view.getChildAt(i) instanceof SeekBar) return (SeekBar) view.getChildAt(i);
        throw new AssertionError("no seek bar");
    }

    private void tap(int buttonId) {
        view.findViewById(buttonId).performClick();
    }

    @Test
    public void playAdvancesAndLightsTheKeysPauseStops() {
        openSheet();
        // The player starts on its own two seconds after the sheet is loaded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Player.playing);
        // Both hands show on the keyboard: a left-hand key (below C4) and a right-hand key.
        waitUntil(() -> keysDown().stream().anyMatch(n -> n < 60) && keysDown().stream().anyMatch(n -> n >= 60));
        // Both hands sound: G4 and G3 on the fifth beat.
        waitUntil(() -> sounded(67) && sounded(55) && seekBar().getProgress() > 0);

        // The buttons are found by view ids equal to their drawable ids, so a drawable id is
        // passed to tap.
        tap(R.drawable.phone_zhan_ting);
        assertFalse(Player.playing);
        // An unchanged position after 300 ms of settling shows that playback stopped.
        int stopped = seekBar().getProgress();
        settle(300);
        assertEquals(stopped, seekBar().getProgress());

        // Dragging the bar to the middle goes to the second page; play goes on from there.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), 5000, true);
        assertEquals(1, player.ypadPlayer.currentPage);
        // Stopped, it moves on to the next note.
        assertEquals(2400.0 / 3840, player.getProgress(), 0.001);
        sounds.clearPlayed();
        tap(R.drawable.phone_bo_fang);
        // The record is cleared before play, so B4 (71) sounding while C4 (60) stays silent shows
        // play resumed from the second page rather than the start.
        waitUntil(() -> sounded(71));
        assertFalse(sounded(60));
    }

    @Test
    public void aKeyHeldWhileTheFingerMovesOnItStaysDown() {
        openSheet();
        View c4 = null;
        for (int i = 0; i < 52; i++)
            if (PianoKeyboardData.WHITE_KEY_INDEXES[i] + 21 == 60) c4 = view.keypad.getChildAt(i);
        // The touch point is the key's horizontal centre, two pixels above its bottom edge.
        float x = (c4.getLeft() + c4.getRight()) / 2f, y = c4.getBottom() - 2;
        view.keypad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A one-pixel move stays within the same key, which must stay pressed.
        view.keypad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        assertTrue(keysDown().contains(60));
    }

    @Test
    public void speedAndHandChoiceChangeWhatPlays() {
        openSheet();
        // The speed buttons sit in the function panel's player view.
        View function = view.gongNengView.player_View.view;
        function.findViewById(R.id.speed_slow).performClick();
        // One step slower shows the speed label x0.9.
        assertEquals("x0.9", ((Button) function.findViewById(R.id.speed_show)).getText().toString());
        // The second track (left hand) is switched off in the track list.
        tap(R.drawable.phone_gong_neng);
        // View id 1001 opens the track list, which must list two tracks, right hand then left.
        view.gongNengView.findViewById(1001).performClick();
        ViewGroup tracks = (ViewGroup) view.gongNengView.trackView.getChildAt(0);
        assertEquals(2, tracks.getChildCount());
        ((CheckBox) ((ViewGroup) tracks.getChildAt(1)).getChildAt(0)).performClick();

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Player.playing);
        // G4 (right hand) and G3 (left hand) fall on the same beat.
        waitUntil(() -> sounded(67));
        // 864 is the tick step after one slow step.
        assertEquals(864, player.ypadPlayer.tickStep, 0.01);
        // G3 (55) shares G4's beat, so once 67 has sounded, the muted left hand has had its chance
        // and must be neither heard nor shown.
        assertFalse(sounded(55));
        assertFalse(keysDown().contains(55));
    }

    @Test
    public void closingTheFunctionPanelWithAnotherButtonBringsBackTheSheetButton() {
        openSheet();
        tap(R.drawable.phone_gong_neng);
        tap(R.drawable.phone_fan_hui_bo_fang);
        // Closing the panel through another button must still bring mSheetBtn back to VISIBLE.
        assertEquals(View.VISIBLE, ((Button) field(view, "mSheetBtn")).getVisibility());
    }

    @Test
    public void raisingTheSpeedKeepsThePiecePlaying() {
        openSheet();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.gongNengView.player_View.view.findViewById(R.id.speed_fast).performClick();
        // Raising the speed while playing must not stop playback.
        assertTrue(Player.playing);
    }

    @Test
    public void loweringATrackTenTimesFromFullVolumeSwitchesItOff() {
        openSheet();
        tap(R.drawable.phone_gong_neng);
        view.gongNengView.findViewById(1001).performClick();
        ViewGroup cell = (ViewGroup) ((ViewGroup) view.gongNengView.trackView.getChildAt(0)).getChildAt(1);
        // Ten clicks on view id 100 in the second track's cell lower the track from full volume to
        // off, unchecking its box.
        for (int i = 0; i < 10; i++) cell.findViewById(100).performClick();
        assertFalse(((CheckBox) cell.getChildAt(0)).isChecked());
    }

    @Test
    public void theSheetButtonShowsThePagesAndTheTonePopupKeepsTheChosenTone() {
        openSheet();
        ((Button) field(view, "mSheetBtn")).performClick();
        SheetActivity sheet = open(nextStarted());
        ViewPager pager = (ViewPager) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        // The pager holds two pages, one for each page of the sheet.
        assertEquals(2, pager.getAdapter().getCount());
        Page first = (Page) pager.getChildAt(0);
        waitUntil(first::isShown);
        assertEquals(320, first.getDrawable().getIntrinsicWidth());
        // The sheet screen is finished before the player's tone popup is used.
        sheet.finish();

        tap(R.drawable.zhinenggangqin_weixuan);
        PopupWindow popup = field(view, "popupWindow");
        assertTrue(popup.isShowing());
        ToneSingleSection single = ((TonePopupView) popup.getContentView()).singleSection;
        // populateItems builds the grid's children so that performItemClick has an item at index
        // 2.
        shadowOf(single.gv_content).populateItems();
        // The third tone of the shown family is chosen and kept.
        shadowOf(single.gv_content).performItemClick(2);
        // The chosen index 2 is stored under "singleSubClassIndex".
        assertEquals(2, SPUtil.getIntWithDefault("singleSubClassIndex", 0));
        popup.getContentView().findViewById(R.id.bt_all_silent).performClick();
        // The all-silent button must close the popup.
        assertFalse(popup.isShowing());
    }
}
