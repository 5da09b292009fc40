package com.lorlenor.xxjapi;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.util.BannerImageEventHandler;
import com.lorlenor.view.PianoPlayerViewFiller;
import com.ralvora.R;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import device.LearningMachine;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Job "the learning machine": the player finds the machine on the network and lights the notes it plays on it. */
@Config(shadows = ShadowRealSleep.class)
public class LearningMachineTest extends AppTest {
    private MusicPlayerActivity player;

    @After
    public void leavePlayer() {
        if (player != null && !player.isFinishing())
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Whether the machine got a light datagram lighting just these notes, of the right and the left hand. */
    private static boolean lit(LearningMachine machine, Integer[] right, Integer[] left) {
        return machine.received().stream().anyMatch(p ->
                LearningMachine.litNotes(p, 0).equals(new TreeSet<>(Arrays.asList(right)))
                        && LearningMachine.litNotes(p, 1).equals(new TreeSet<>(Arrays.asList(left))));
    }

    @Test
    public void thePlayerFindsTheMachineAndLightsTheNotesItPlays() {
        LearningMachine machine = LearningMachine.get();
        System.loadLibrary("clib");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerImageEventHandler.dispatchJump(host, "open_piano", "1", null, null, null, null);
        player = open(nextStarted());
        PianoPlayerViewFiller view = (PianoPlayerViewFiller) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);

        // The learning machine's page shows the machine found (on the router, as its address isn't the direct one).
        view.findViewById(R.drawable.phone_gong_neng).performClick();
        view.gongNengView.findViewById(1002).performClick();
        TextView state = view.gongNengView.xXJ_View.view.findViewById(R.id.testshowTextView);
        waitUntil(() -> state.getText().toString().equals("模式二 已连接"));

        // Playing, the machine lights C4 (right hand) with C3 (left hand), then D4 once C4 is over.
        machine.clear();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> lit(machine, new Integer[]{60}, new Integer[]{48}));
        waitUntil(() -> lit(machine, new Integer[]{62}, new Integer[]{48}));
    }
}
