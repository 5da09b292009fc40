package com.evtania.pianotools.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.pianotools.PianoToolsTest;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.StaffHolder;
import com.evtania.pianotools.ui.view.staff.YinfuLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Staff reading: TOOL tab's staff entry → settings → a round of ten notes read off the staff. */
public class StaffReadingTest extends PianoToolsTest {

    @Test
    public void roundShowsNotesScoresRightKeysAndEndsWithTheScore() {
        Intent intent = new Intent(app, ConfigContainerActivity.class);
        intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 0);
        Activity config = show(intent);
        run(300);
        config.findViewById(id("P")).performClick();
        Intent start = nextStarted();
        assertEquals(StaffExerciseActivity.class.getName(), start.getComponent().getClassName());

        RuntimeEnvironment.setQualifiers("+land");
        Activity round = show(start);
        await(() -> asking(round));

        StaffHolder q = question(round);
        assertEquals(1, q.getEntities().size());
        PopupWindow shown = shadowOf(app).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        assertTrue(shown.getContentView() instanceof YinfuLayout);

        int note = q.getEntities().get(0).getNote();
        touchKey(round, note > 96 ? note - 12 : note + 12, true);
        run(100);
        assertArrayEquals(new int[]{10, 0, 0}, counts(round));

        for (int i = 1; i <= 10; i++) {
            StaffHolder asked = question(round);
            touchKey(round, asked.getEntities().get(0).getNote(), true);
            run(100);
            assertEquals(i, counts(round)[1]);
            if (i < 10) {
                await(() -> asking(round) && question(round) != asked);
            }
        }
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        assertEquals("100", ((TextView) score.findViewById(id("I"))).getText().toString());
    }
}
