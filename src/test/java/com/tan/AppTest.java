package com.tan;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.evtania.player.JCVideoPlayerStandard;
import com.evtania.util.MethodPUB;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import lib.tan8.entity.UserInfo;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's Robolectric tests: the backend stand-in runs with a freshly seeded store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Application app;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Closes the screens a test opened, so that none of them reacts to a later test's events. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen the test has already finished or destroyed
            }
        }
    }

    @Before
    public void startBackend() {
        backend = Backend.get();
        backend.store.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's network work runs on other threads). */
    protected void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 600; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Lets queued main-thread work and the app's requests run for a while. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waited for. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<? extends Activity> c = intent.getComponent() != null
                    ? (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName())
                    : (Class<? extends Activity>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            opened.add(controller);
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every visible text on the screen. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first visible text view under root (itself included) that shows the text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Like waitUntil, but lets the main looper's clock run on too (100 ms a round), so that work the app posts
     * with a delay (e.g. the login screens fetch the user 100 ms after the login answer) gets done.
     */
    protected void waitWithTime(Callable<Boolean> condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Signs in the store's user (by user name or phone, and password) through the app's own login code, as after a
     * login: LibCrossedLogic.login, then MethodPUB.loadUserInfoForLogin, which fetches the user, keeps it and sends
     * the login broadcast. Returns once LibCrossedLogic holds that user; returns its uid.
     */
    protected String signIn(String account, String password) {
        LibCrossedLogic.setLoginOut(app, null);
        LibCrossedLogic.login(true, app, account, password, new LibCrossedLogic.LoginCallback() {
            @Override
            public void onLoginSucc(UserInfo userInfo) {
                MethodPUB.loadUserInfoForLogin(false, app);
            }

            @Override
            public void onLoginFail() {
            }
        });
        // the user is kept in this app's preferences by this sign-in (not by a callback left from another test)
        waitWithTime(() -> LibCrossedLogic.isLogin()
                && PreferenceManager.getDefaultSharedPreferences(app).getString("spaceUserInfo", null) != null);
        return LibCrossedLogic.getUserId();
    }

    /** Makes the store's user a paid piano member, as the shop's payment would (tests alone set a paid state). */
    protected void pianoMember(String uid) {
        com.google.gson.JsonObject user = backend.store.first("users", "uid", uid);
        user.addProperty("vip", 1);
        user.addProperty("remaining_vip_time", "30");
        user.getAsJsonObject("all_vip_status").addProperty("paino_vip_status", "1");
    }

    /** The id of an R name, for names that the code's R class holds. */
    protected int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * In the video gallery the app started (the intent given): opens the phone's camera folder, picks its video and
     * goes on; returns the post screen that opens with it.
     */
    protected Activity pickGalleryVideo(Intent gallery) {
        Activity folders = open(gallery);
        ListView folderList = (ListView) folders.findViewById(id("eQ"));
        waitUntil(() -> folderList.getChildCount() == 2);
        folderList.getChildAt(1).performClick();
        Activity files = open(nextStarted());
        GridView grid = (GridView) files.findViewById(id("aM"));
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        files.findViewById(id("M")).performClick();
        return open(nextStarted());
    }

    /**
     * Taps a post's video (off Wi-Fi the app asks first: go on) and returns the player screen's player, once it plays
     * the address given (the media player is told that address holds a clip).
     */
    protected JCVideoPlayerStandard playPostVideo(View video, String address) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(2000, 0));
        video.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity screen = open(nextStarted());
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) screen.findViewById(id("fC"));
        waitUntil(player::isPlaying);
        return player;
    }
}
