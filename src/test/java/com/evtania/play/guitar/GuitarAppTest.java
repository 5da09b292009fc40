package com.evtania.play.guitar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.evtania.db.DBHelper;
import com.evtania.guitar.R;
import com.evtania.guitar.search.FakeGuitar;
import com.evtania.guitar.search.SearchDeviceActivity;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.search.component.DeviceManager;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.util.BannerImageEventHandler;
import com.tan.AppTest;

import org.cocos2dx.util.BlueToothControllGame;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the guitar tests: opens a score the backend holds the way the home screen's router does, and connects
 * the smart guitar (a {@link FakeGuitar}) the way the search screen does.
 */
public abstract class GuitarAppTest extends AppTest {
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

    @Before
    public void phoneWithBluetooth() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        GuitarPlayActivity.isPlaying = false;
        GuitarPlayActivity.isRepeat = false;
        BlueToothControllGame.getInstance().disconnectPeripheral();
        DeviceManager.getInstance().setInfo(null);
        BTState.isConnected = false;
        EQUtil.getInstance().setEnabled(false);
        EQUtil.getInstance().setSendToDevice(false);
        EQUtil.getInstance().stop();
        EQUtil.setLightMode(true);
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

    /** The screen goes behind another one and comes back, as when the user leaves it for a while. */
    protected void leaveAndReturn(Activity a, Runnable meanwhile) {
        ActivityController<?> screen = null;
        for (ActivityController<?> c : opened)
            if (c.get() == a) screen = c;
        screen.pause();
        meanwhile.run();
        screen.resume();
        settle(100);
    }

    /**
     * On the search screen the connect button started, scans for guitars and connects the one found; returns the
     * screen, which shows the connected state.
     */
    protected SearchDeviceActivity connect(FakeGuitar guitar, Intent search) {
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.GUITAR_SEARCH, search.getAction());
        assertEquals(SearchDeviceActivity.class.getName(),
                app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        SearchDeviceActivity screen = start(SearchDeviceActivity.class, search);
        screen.findViewById(R.id.z).performClick();
        guitar.advertise();
        ListView found = screen.findViewById(R.id.s);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).populateItems();
        List<String> row = texts(found.getChildAt(0));
        assertTrue(row.contains("GEEK-G1") && row.contains(FakeGuitar.MAC));
        found.performItemClick(found.getChildAt(0), 0, 0);
        waitUntil(guitar::asked);
        settle(100);
        guitar.accept();
        waitUntil(() -> BTState.isConnected);
        assertTrue(screen.findViewById(R.id.m).isShown());
        assertEquals(FakeGuitar.MAC, DeviceManager.getInstance().getInfo().mac);
        return screen;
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
        return ((TabView) play.findViewById(R.id.cy)).beatIndex;
    }
}
