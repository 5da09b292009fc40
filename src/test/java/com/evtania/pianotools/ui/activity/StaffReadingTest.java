/*
 * Drives the staff-reading exercise end to end under Robolectric. settings() opens
 * ConfigContainerActivity, and startRound() clicks through to StaffExerciseActivity in landscape
 * and waits until a question is asked. Each test then plays keys, touches or dialogs and checks
 * the counters, popups and dialogs. Helpers such as open, run, await, question, touchKey and
 * counts are inherited. The question-count choice lives on the shared TitleNumConfig values, so
 * the @After hook unchecks all of them before the next test.
 */
package com.evtania.pianotools.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtania.pianotools.PianoToolsTest;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.DiaohaoConfig;
import com.evtania.pianotools.data.StaffConfig;
import com.evtania.pianotools.data.StaffHolder;
import com.evtania.pianotools.data.TitleNumConfig;
import com.evtania.pianotools.ui.view.TimerView;
import com.evtania.pianotools.ui.view.staff.YinfuLayout;
import com.evtania.pianotools.ui.view.staff.YinfuPopup;
import com.evtania.util.WindowSize;
import com.lorlenor.entity.DataEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff reading: TOOL tab's staff entry → settings → a round of ten notes read off the staff. */
public class StaffReadingTest extends PianoToolsTest {

    /**
     * Runs after every test: a count checked through the settings dialog would otherwise stay
     * selected in TitleNumConfig for later tests.
     */
    @After
    public void defaultSettings() {
        for (TitleNumConfig count : TitleNumConfig.values()) count.setCheck(false);
    }

    private Activity settings() {
        // The tool-type extra is keyed by the simple name of ConfigSelector.PianoToolType and set
        // to 0.
        Intent intent = new Intent(app, ConfigContainerActivity.class);
        intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 0);
        Activity config = open(intent);
        // 300 ms of run() lets the work the new screen posts settle before a test clicks anything.
        run(300);
        return config;
    }

    private Activity startRound(Activity config) {
        // The click on P must start StaffExerciseActivity, which is opened here from the captured
        // intent rather than left to the framework.
        config.findViewById(id("P")).performClick();
        Intent start = nextStarted();
        assertEquals(StaffExerciseActivity.class.getName(), start.getComponent().getClassName());
        // The qualifier is set before open, so the exercise activity is created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Activity round = open(start);
        // await blocks until asking(round) is true, so callers may read question(round) at once.
        await(() -> asking(round));
        return round;
    }

    @Test
    public void roundShowsNotesScoresRightKeysAndEndsWithTheScore() {
        Activity round = startRound(settings());

        // counts(round) reads as {questions in the round, right answers, misses}: counts[0]
        // follows the chosen count, counts[1] rises with each right key, and counts[2] rises on
        // time-up.
        StaffHolder q = question(round);
        assertEquals(1, q.getEntities().size());
        PopupWindow shown = shadowOf(app).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        assertTrue(shown.getContentView() instanceof YinfuLayout);

        int note = q.getEntities().get(0).getNote();
        // A wrong key is the asked note an octave away: down 12 above 96, otherwise up 12. For
        // example, 100 gives 88 and 60 gives 72. The counts must stay {10, 0, 0}, so a wrong key
        // adds neither a right answer nor a miss.
        touchKey(round, note > 96 ? note - 12 : note + 12, true);
        run(100);
        assertArrayEquals(new int[]{10, 0, 0}, counts(round));

        // After the i-th right key counts[1] equals i. The await compares StaffHolder by identity,
        // because question(round) keeps returning the answered one until a new one arrives. The
        // tenth answer skips the wait because the round ends there.
        for (int i = 1; i <= 10; i++) {
            StaffHolder asked = question(round);
            touchKey(round, asked.getEntities().get(0).getNote(), true);
            run(100);
            assertEquals(i, counts(round)[1]);
            if (i < 10) {
                await(() -> asking(round) && question(round) != asked);
            }
        }
        // Ten right of ten gives the score dialog the text 100 in I.
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        assertEquals("100", ((TextView) score.findViewById(id("I"))).getText().toString());
    }

    @Test
    public void pauseHoldsTheClockAndTimeUpCountsAMissAndShowsTheKey() {
        Activity round = startRound(settings());
        TimerView clock = (TimerView) round.findViewById(id("timer_view"));
        // The pause dialog must stop the TimerView, and the click on j in it must leave the clock
        // running again.
        round.findViewById(id("pause_button")).performClick();
        run(300);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        assertFalse(clock.isRunning());
        pause.findViewById(id("j")).performClick();
        run(100);
        assertTrue(clock.isRunning());

        StaffHolder asked = question(round);
        int note = asked.getEntities().get(0).getNote();
        // 16 s with no key pressed lets the question's clock run out, so counts[2] becomes 1. The
        // asked note's key, found inside v by its MIDI number as view id, is left selected.
        run(16000);
        assertArrayEquals(new int[]{10, 0, 1}, counts(round));
        assertTrue(round.findViewById(id("v")).findViewById(note).isSelected());
        // Playing the key shown after time-up moves on without a point.
        touchKey(round, note, true);
        // The identity check passes only once a new StaffHolder is shown, and the unchanged counts
        // show the late key earned nothing.
        await(() -> asking(round) && question(round) != asked);
        assertArrayEquals(new int[]{10, 0, 1}, counts(round));
    }

    @Test
    public void aWrongKeyShowsTheTimePenaltyAboveTheClocksProgress() {
        Activity round = startRound(settings());
        int note = question(round).getEntities().get(0).getNote();
        touchKey(round, note > 96 ? note - 12 : note + 12, true);
        // the "-1s" text stands over the bar's progress: its margin is that share of the screen's width
        View penalty = round.findViewById(id("timer_view")).findViewById(id("E"));
        ProgressBar bar = (ProgressBar) round.findViewById(id("timer_view")).findViewById(id("Q"));
        assertEquals(View.VISIBLE, penalty.getVisibility());
        // Expected margin is width × progress ÷ max, multiplied first so integer division keeps
        // the share. For example, width 1920 with progress 750 of 1000 gives 1440. The assert
        // allows 1 pixel for rounding.
        int expected = WindowSize.getWidth() * bar.getProgress() / bar.getMax();
        assertEquals(expected, ((LinearLayout.LayoutParams) penalty.getLayoutParams()).leftMargin, 1);
    }

    @Test
    public void aCancelledTouchLetsTheKeyGo() {
        Activity round = startRound(settings());
        int note = question(round).getEntities().get(0).getNote();
        int wrong = note > 96 ? note - 12 : note + 12;
        // The false flag leaves the key held, as the selected state below shows.
        touchKey(round, wrong, false);
        View keyboard = round.findViewById(id("v"));
        assertTrue(keyboard.findViewById(wrong).isSelected());
        long t = SystemClock.uptimeMillis();
        // The ACTION_CANCEL goes to the whole keyboard at 0,0 and must release the held key as an
        // up would.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(keyboard.findViewById(wrong).isSelected());
    }

    @Test
    public void aPlayedNoteShowsItsOwnSign() {
        Activity round = startRound(settings());
        int note = question(round).getEntities().get(0).getNote();
        // a black key (high on the keys) shows a sharp; the white key played next shows none
        View keyboard = round.findViewById(id("v"));
        // Key 61 is found by its MIDI number as view id.
        View black = keyboard.findViewById(61);
        int[] k = new int[2];
        int[] b = new int[2];
        black.getLocationOnScreen(k);
        keyboard.getLocationOnScreen(b);
        // x is the key's centre in keyboard coordinates: screen positions are subtracted, and then
        // half the width is added. For example, a key at 500, a keyboard at 100 and width 40 give
        // 420.
        float x = k[0] - b[0] + black.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and the up 80 ms later are sent to the keyboard, not the key, so the keyboard's
        // own hit test has to pick key 61.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, keyboard.getHeight() * 0.3f, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, keyboard.getHeight() * 0.3f, 0));
        run(100);
        // The white key avoids the asked note so it is not a right answer: 62 when the note is 60,
        // otherwise 60.
        touchKey(round, note == 60 ? 62 : 60, false);
        run(100);
        YinfuLayout played = (YinfuLayout) shadowOf(app).getLatestPopupWindow().getContentView();
        // The sign is read from child 0 of the latest popup's YinfuLayout and must be exactly
        // INVISIBLE.
        assertEquals(View.INVISIBLE, played.getChildAt(0).getVisibility());
    }

    @Test
    public void aNoteOfAnEarlierQuestionShowsAfterAnEmptyOne() {
        Activity round = startRound(settings());
        StaffHolder asked = question(round);
        int note = asked.getEntities().get(0).getNote();
        // a question with no notes, as the question maker publishes an empty pick
        org.simple.eventbus.EventBus.getDefault().post(new StaffHolder(asked.getDiaohao(), new ArrayList<DataEntity>()), "NOTE_POST");
        run(100);
        // The note of the earlier question is played after the empty one has replaced it.
        touchKey(round, note, true);
        // the played note's popup, from the pool the staff draws played notes from
        List<YinfuPopup> played = ReflectionHelpers.getStaticField(YinfuPopup.class, "popups");
        assertTrue(played.get(0).isShowing());
    }

    @Test
    public void settingsSetTheQuestionCountAndLockedChoicesAskForVip() {
        Activity config = settings();
        // The wait lets GridView A lay out one child per TitleNumConfig value before child 1 is
        // clicked and e confirms.
        config.findViewById(id("J")).performClick();
        run(300);
        Dialog setting = ShadowDialog.getLatestDialog();
        GridView countChoices = (GridView) setting.findViewById(id("A"));
        await(() -> countChoices.getChildCount() == TitleNumConfig.values().length);
        countChoices.getChildAt(1).performClick();
        setting.findViewById(id("e")).performClick();
        run(300);
        // Child 1 of the count grid selects a count of 20.
        assertEquals(20, TitleNumConfig.getSelected().count);

        // Clefs and keys past the first are for VIP members: unpaid, the choice opens the VIP offer.
        GridView clefs = (GridView) config.findViewById(id("y"));
        // Position 1, not 0, is a locked clef. Afterwards the latest dialog holds ag, and the
        // checked clef stays daPubiao.
        clefs.performItemClick(clefs.getChildAt(1), 1, 1);
        run(300);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id("ag")) != null);
        assertEquals(StaffConfig.daPubiao, ConfigSelector.getCheckedStaffConfig());
        // h is clicked in that dialog before the key-signature choices are opened through n.
        ShadowDialog.getLatestDialog().findViewById(id("h")).performClick();
        config.findViewById(id("n")).performClick();
        run(300);
        Dialog keys = ShadowDialog.getLatestDialog();
        GridView keyChoices = (GridView) keys.findViewById(id("l"));
        await(() -> keyChoices.getChildCount() > 1);
        keyChoices.performItemClick(keyChoices.getChildAt(1), 1, 1);
        run(300);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id("ag")) != null);
        // The locked key choice likewise leaves only C checked.
        assertEquals(Arrays.asList(DiaohaoConfig.C), ConfigSelector.getCheckedDiaohaoConfigs());

        // The round is started from this same settings screen, so it carries the count of 20.
        Activity round = startRound(config);
        assertEquals(20, counts(round)[0]);
    }
}
