package com.evtania.ui;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.util.BannerImageEventHandler;
import com.lorlenor.constant.PianoKeyboardData;
import com.lorlenor.control.player.Player;
import com.lorlenor.keyboard.PianoKey;
import com.lorlenor.midi.FakePiano;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.view.PianoPlayerViewFiller;
import com.lorlenor.view.gentanbantan.GengtanBantanView;
import com.lorlenor.xxjapi.ShadowRealSleep;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.LearningMachine;
import jp.selronia.driver.midi.thread.MidiDeviceConnectionWatcher;
import lib.tan8.util.LibCrossedLogic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "play along on a connected digital piano": Home owns the USB-MIDI piano; the player lights its keys and follows it. */
@Config(shadows = ShadowRealSleep.class)
public class ConnectPianoTest extends AppTest {
    private HomeActivity home;
    private FakePiano piano;
    private MusicPlayerActivity player;

    /** The player's learning-machine search finds the stand-in machine, not the network. */
    @Before
    public void pointAtTheLearningMachine() {
        LearningMachine.get();
    }

    @After
    public void leave() {
        if (player != null && !player.isFinishing())
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LibCrossedLogic.setLoginOut(app, null);
    }

    private void openHome() {
        home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        piano = new FakePiano(home);
    }

    private String midiTabState() {
        return ((TextView) home.findViewById(R.id.fh).findViewById(R.id.dC)).getText().toString();
    }

    @Test
    public void minesPianoEntryAsksThePermissionThenThePianoIsAttachedAndLaterDetached() {
        signIn("alice", "alice123");
        openHome();
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(4).performClick();
        settle(100);
        assertEquals(app.getString(R.string.aa), midiTabState());

        // A piano the app may not use yet: the MINE tab's piano entry asks the user's permission.
        piano.plugIn(false);
        assertNull(home.getMidiOutputDevice());
        home.findViewById(R.id.fh).findViewById(R.id.dC).performClick();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(MidiDeviceConnectionWatcher.USB_PERMISSION_GRANTED_ACTION)));
        // Granted, the piano is attached: Home's attach callback marks the piano connected.
        app.sendBroadcast(new Intent(MidiDeviceConnectionWatcher.USB_PERMISSION_GRANTED_ACTION)
                .putExtra(UsbManager.EXTRA_DEVICE, piano.device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        settle(100);
        assertNotNull(home.getMidiOutputDevice());
        assertTrue(MidiManager.getInstance().connected);
        assertEquals(app.getString(R.string.ac), midiTabState());
        // Home pings the piano to learn its kind.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> piano.sent().stream().anyMatch(m -> m.getStatus() == 0xF0));

        piano.unplug();
        settle(100);
        assertNull(home.getMidiOutputDevice());
        assertFalse(MidiManager.getInstance().connected);
        assertEquals(app.getString(R.string.aa), midiTabState());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** The MIDI notes whose keys the player's keyboard shows down. */
    private static Set<Integer> keysDown(PianoPlayerViewFiller view) {
        Set<Integer> down = new HashSet<>();
        for (int i = 0; i < 88; i++) {
            int note = i < 52 ? PianoKeyboardData.WHITE_KEY_INDEXES[i] : PianoKeyboardData.BLACK_KEY_INDEXES[i - 52];
            if (((PianoKey) view.keypad.getChildAt(i)).isKeyDown) down.add(note + 21);
        }
        return down;
    }

    @Test
    public void inFollowAlongModeTheNotePlayedOnThePianoMovesThePlayerOn() {
        openHome();
        piano.plugIn(true);
        piano.identify();
        settle(100);
        BannerImageEventHandler.dispatchJump(home, "open_piano", "1", null, null, null, null);
        player = open(nextStarted());
        PianoPlayerViewFiller view = (PianoPlayerViewFiller) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player starts on its own and plays the sheet on the piano too (C4 and C3 first), lighting its keys.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> piano.played().contains(60) && piano.played().contains(48) && piano.lit().contains(60));

        // Follow along with the right hand: the player stops and waits for the next right-hand note, lit on screen and piano.
        view.findViewById(com.ralvora.R.drawable.gentan_bantan).performClick();
        GengtanBantanView panel = (GengtanBantanView) ReflectionHelpers.getField(view, "mGangqinGongNengView");
        panel.findViewById(2).performClick();
        settle(100);
        assertFalse(Player.playing);
        // The panel's rows of hand buttons fill its width inside the padding.
        ViewGroup hands = (ViewGroup) panel.findViewById(2).getParent(), content = (ViewGroup) hands.getParent();
        assertEquals(content.getWidth() - content.getPaddingLeft() - content.getPaddingRight(), hands.getWidth());
        double waiting = progress(view);
        int next = expected(view);
        assertTrue(keysDown(view).contains(next));
        assertEquals(next, lastLit());

        // A wrong key leaves it waiting; the lit key moves it on to the next note.
        piano.press(next + 1);
        settle(100);
        assertEquals(waiting, progress(view), 0);
        piano.press(next);
        settle(100);
        assertTrue(progress(view) > waiting);
        assertFalse(keysDown(view).contains(next));
        assertTrue(keysDown(view).contains(expected(view)));
        assertEquals(expected(view), lastLit());
    }

    private int lastLit() {
        List<Integer> lit = piano.lit();
        return lit.get(lit.size() - 1);
    }

    private static double progress(PianoPlayerViewFiller view) {
        return ((Player) ReflectionHelpers.getField(view, "player")).getProgress();
    }

    /** The key the follow-along mode waits for (state 1 on the player's keyboard), as a MIDI note. */
    private static int expected(PianoPlayerViewFiller view) {
        for (int k = 0; k < 88; k++)
            if (view.keypad.mKeyStateArray[k] == 1) return k + 21;
        throw new AssertionError("no key waited for");
    }
}
