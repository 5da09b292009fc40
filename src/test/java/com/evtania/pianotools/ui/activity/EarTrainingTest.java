/*
 * Runs the listening exercise from its settings screen to an answered question. The config screen,
 * opened with tool type 1 in landscape, shows the default range, and its start view launches
 * ListenExerciseActivity. The round test waits out the first hint's reference sound, clears the
 * sounds played so far, dismisses both hints, and then checks that the question note's sample was
 * played and that touching that key changes the counter. Two more tests drag the range to the top
 * of the overview keyboard, and check that a range holding fewer notes than requested still yields
 * a question. showcase() finds the hint view and soundPool() reaches the shared sound pool.
 */
package com.evtania.pianotools.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenor.control.sound.SoundManager;
import com.evtania.pianotools.PianoToolsTest;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.KeyRandom;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ear training: TOOL tab's listening entry → range settings → a note is played and answered on the keyboard. */
public class EarTrainingTest extends PianoToolsTest {

    @Test
    public void roundPlaysTheQuestionAndScoresTheKeyPlayed() throws Exception {
        // The piano sounds are loaded at app start (SplashActivity).
        SoundManager.getInstance().loadSounds();
        Intent intent = new Intent(app, ConfigContainerActivity.class);
        // The extra is keyed by the enum's simple name, and value 1 leads to
        // ListenExerciseActivity, as the asserts below show.
        intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 1);
        // The qualifier is added before open() so that the activity inflates its landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        Activity config = open(intent);
        // Half a second of looper time lets posted work run before the range text is read.
        run(500);
        assertEquals("C4 — C5", ((TextView) config.findViewById(id("V"))).getText().toString());
        config.findViewById(id("P")).performClick();
        Intent start = nextStarted();
        assertEquals(ListenExerciseActivity.class.getName(), start.getComponent().getClassName());

        Activity round = open(start);
        // The reference scale plays under the first hint; once it is over, only the question sounds.
        await(() -> showcase(round) != null);
        // 3.5 s of looper time lets the reference scale finish, so after clearing, the played list
        // holds only sounds made from here on.
        run(3500);
        shadowOf(soundPool()).clearPlayed();
        // The two hints (reference pitch, keyboard) come up one after the other; the round starts once both are read.
        for (int i = 0; i < 2; i++) {
            await(() -> showcase(round) != null);
            MaterialShowcaseView hint = showcase(round);
            // The hint's first child holds its texts. Clicking the second of them dismisses the
            // hint, and the next hint appears after a short run.
            ViewGroup texts = (ViewGroup) hint.getChildAt(0);
            texts.getChildAt(1).performClick();
            run(100);
        }
        await(() -> asking(round));

        int note = question(round).getEntities().get(0).getNote();
        // Samples are named piano_<note> in the raw resources. getIdentifier gives 0 when no such
        // sample exists, so the assert below would then fail.
        int sample = app.getResources().getIdentifier("piano_" + note, "raw", app.getPackageName());
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(sample));

        // Passing true sends an up event 80 ms after the down, so the touch counts as a full key
        // press.
        touchKey(round, note, true);
        run(100);
        // All three counter values are compared at once, after the single correct answer.
        assertArrayEquals(new int[]{10, 1, 0}, counts(round));
    }

    @Test
    public void theHighestRangeIsNamed() {
        Intent intent = new Intent(app, ConfigContainerActivity.class);
        intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 1);
        // A fixed 960x540 dp landscape screen gives the same overview width, and so the same end
        // of drag, on every run.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land");
        Activity config = open(intent);
        run(500);
        // the range is dragged over the keyboard overview as far right as it goes
        View previewer = config.findViewById(id("L"));
        // The drag starts 5 px inside the overview key with id 60. In the numbering that the third
        // test uses, 60 is C4, the start of the default range.
        float x = config.findViewById(id("w")).findViewById(60).getX() + 5;
        long t = SystemClock.uptimeMillis();
        previewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // The drag moves in 3 px steps until it is 2 px short of the previewer's right edge, which
        // pushes the range as far right as it goes.
        for (; x < previewer.getWidth() - 2; x += 3) {
            previewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 5, 0));
        }
        previewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("C6 — C7", ((TextView) config.findViewById(id("V"))).getText().toString());
    }

    @Test
    public void aRangeHoldingFewerNotesThanAskedForStillGivesAQuestion() {
        // four notes asked for, and only C4 lies between C4 and C#4
        KeyRandom random = new KeyRandom(4);
        // The bounds 60 and 61 hold one note, while four are requested. The holder is filled
        // asynchronously, so the test waits for it.
        random.generate(new int[]{60, 61});
        await(() -> random.getHolder() != null);
        assertEquals(1, random.getHolder().getEntities().size());
        assertEquals(60, random.getHolder().getEntities().get(0).getNote());
    }

    private static MaterialShowcaseView showcase(Activity a) {
        // Hints are attached as direct children of the decor view. The first one found is
        // returned, or null when no hint is up.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof MaterialShowcaseView) return (MaterialShowcaseView) v;
        }
        return null;
    }

    private static SoundPool soundPool() throws ReflectiveOperationException {
        // getInstance() runs first so that the static pool field is set before reflection reads
        // it. get(null) works because the field is static.
        SoundManager.getInstance();
        Field f = SoundManager.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(null);
    }
}
