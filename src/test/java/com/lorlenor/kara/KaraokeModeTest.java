package com.lorlenor.kara;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.util.BannerImageEventHandler;
import com.lorlenor.control.player.Player;
import com.lorlenor.kara.view.KaraViewContainer;
import com.lorlenor.midi.FakePiano;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.view.KaraPlayerViewFiller;
import com.lorlenor.xxjapi.ShadowRealSleep;
import com.ralvora.R;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import device.LearningMachine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "karaoke mode": the router's open_kala_piano plays the sheet along a connected smart piano and scores it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRealSleep.class)
public class KaraokeModeTest extends AppTest {
    private HomeActivity home;
    private FakePiano piano;
    private MusicPlayerActivity player;

    /** The player's learning-machine search finds the stand-in machine, not the network. */
    @Before
    public void pointAtTheLearningMachine() {
        LearningMachine.get();
    }

    /** Home is open (it owns the USB connection); the piano is plugged in, when given, before the sheet is opened. */
    private KaraPlayerViewFiller openKaraoke(boolean withPiano) {
        home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        piano = new FakePiano(home);
        if (withPiano) {
            piano.plugIn(true);
            piano.identify();
        }
        settle(100);
        shadowOf(app).clearNextStartedActivities();
        BannerImageEventHandler.dispatchJump(home, "open_kala_piano", "1", null, null, null, null);
        player = open(nextStarted());
        return (KaraPlayerViewFiller) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void leavePlayer() {
        if (player != null && !player.isFinishing())
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String number(Dialog d, int id) {
        return new String((char[]) ReflectionHelpers.getField(d.findViewById(id), "mDataToDraw"));
    }

    private static boolean statisticsShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.pn_score) != null;
    }

    @Test
    public void theSheetPlaysThroughAndTheStatisticsShowTheKeysHitInTime() {
        openKaraoke(true);
        // The player lights each right-hand key on the piano ahead of its note; the user plays the first four in time.
        int pressed = 0;
        for (int i = 0; i < 400 && !statisticsShown(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(40));
            List<Integer> lit = piano.lit();
            for (; pressed < lit.size() && pressed < 4; pressed++) {
                piano.press(lit.get(pressed));
                piano.release(lit.get(pressed));
                shadowOf(getMainLooper()).idle();
            }
            settle(20);
        }
        assertTrue(statisticsShown());
        Dialog statistics = ShadowDialog.getLatestDialog();
        int lit = piano.lit().size();
        assertTrue(lit >= 6);
        assertEquals("4", number(statistics, R.id.pn_notes_score));
        assertEquals("2,000", number(statistics, R.id.pn_score));
        assertEquals((int) (4 / (float) lit * 100) + "%", number(statistics, R.id.pn_precision_score));
        assertFalse(Player.playing);

        // Leaving from the statistics closes the player.
        statistics.findViewById(R.id.btn_comeonce).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withAPianoItCountsDownOnce() {
        openKaraoke(true);
        settle(100);
        // the count-down dialog shows only its image
        int countdowns = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView) countdowns++;
        assertEquals(1, countdowns);
        piano.unplug();
    }

    @Test
    public void withoutAPianoItAsksForOneAndCountsDownOncePluggedIn() {
        KaraPlayerViewFiller view = openKaraoke(false);
        KaraViewContainer screen = ReflectionHelpers.getField(view, "mKaraViewFiller");
        assertEquals(View.VISIBLE, screen.mConnTxt.getVisibility());

        // The connect button stops the play and asks for a piano.
        screen.mConnectBtn.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && ask.findViewById(R.id.btn_ok) != null);
        assertFalse(Player.playing);

        // Plugged in, the ask closes, the hint goes and the count-down starts the play again.
        piano.plugIn(true);
        waitWithTime(() -> !ask.isShowing() && Player.playing);
        assertEquals(View.GONE, screen.mConnTxt.getVisibility());
        assertTrue(screen.mConnectBtn.isSelected());
        // Beside the "+" voice button, a notice tells what it does.
        waitWithTime(() -> screen.mNoticeContainer.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.kara_voice_notice), ((TextView) screen.mNoticeContainer.getChildAt(0)).getText().toString());

        // Pulled out, the hint comes back.
        piano.unplug();
        assertEquals(View.VISIBLE, screen.mConnTxt.getVisibility());
        assertFalse(MidiManager.getInstance().connected);
    }
}
