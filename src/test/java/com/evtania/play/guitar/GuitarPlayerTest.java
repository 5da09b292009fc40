package com.evtania.play.guitar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import com.evtania.db.DBHelper;
import com.evtania.util.BannerImageEventHandler;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the guitar player's tests: opens a score the backend holds the way the home screen's router does. */
public abstract class GuitarPlayerTest extends AppTest {
    protected final List<ActivityController<?>> opened = new ArrayList<>();
    protected ActivityController<GuitarPlayActivity> player;

    @Before
    public void setUpPhone() {
        // As on a phone: the app's first screen loaded the native library, the storage is mounted, no copy of the
        // score is kept yet, and the media player plays the rewritten MIDI file (4 s long).
        System.loadLibrary("tan8guitar");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        DBHelper.getInstance(app).deleteGuitarById("701");
        DBHelper.getInstance(app).deleteGuitarById("702");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        GuitarPlayActivity.isPlaying = false;
        GuitarPlayActivity.isRepeat = false;
    }

    /** Taps a banner that opens the score, as the home screen's router does. */
    protected Activity tapScoreBanner(String id) {
        Activity home = start(Activity.class, null);
        BannerImageEventHandler.dispatchJump(home, BannerImageEventHandler.openGuitar, id, null, null, null, null);
        return home;
    }

    /** Opens the score and the player screen it starts. */
    protected GuitarPlayActivity openScore(String id) {
        tapScoreBanner(id);
        Intent next = nextStarted();
        assertEquals(GuitarPlayActivity.class.getName(), next.getComponent().getClassName());
        player = Robolectric.buildActivity(GuitarPlayActivity.class, next).setup();
        opened.add(player);
        return player.get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Draws a frame of the screen, as the display does. */
    protected static void draw(Activity a) {
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /** Lets the given time pass, and the player's refresh timer (a real thread) catch up with it. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(150);
    }

    /** The beat the player shows now (the tab view's). */
    protected static int beat(GuitarPlayActivity play) {
        return ((TabView) play.findViewById(com.evtania.guitar.R.id.cy)).beatIndex;
    }
}
