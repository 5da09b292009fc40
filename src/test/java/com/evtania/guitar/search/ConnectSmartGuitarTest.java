package com.evtania.guitar.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.search.component.DeviceManager;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayerTest;

import org.cocos2dx.util.BlueToothControllGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectSmartGuitarTest extends GuitarPlayerTest {
    /** string/fret of each beat of the score's guitar track (see make_scores.py). */
    static final String[] BEAT_LIGHTS = {"4/3", "3/0", "3/2", "3/3", "2/0", "2/2", "1/0", "1/1"};

    @Before
    public void phoneWithBluetooth() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void unplug() {
        BlueToothControllGame.getInstance().disconnectPeripheral();
        DeviceManager.getInstance().setInfo(null);
        BTState.isConnected = false;
    }

    /** From the screen in front, opens the search screen as the connect button does, and connects the guitar. */
    public SearchDeviceActivity connect(FakeGuitar guitar, Intent search) {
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

    @Test
    public void findsConnectsAndLightsTheGuitarWhileTheScorePlays() {
        FakeGuitar guitar = new FakeGuitar("GEEK-G1");
        GuitarPlayActivity play = openScore("701");
        advance(2000);
        assertTrue(GuitarPlayActivity.isPlaying);
        play.findViewById(R.id.cm).performClick();
        player.pause();
        connect(guitar, nextStarted()).finish();
        player.resume();
        settle(100);
        assertTrue(play.findViewById(R.id.bk).isSelected());
        assertFalse(GuitarPlayActivity.isPlaying);
        // Play from the start; at 1.1 s the third beat plays, and the guitar shows its light and the next beat's.
        play.findViewById(R.id.aB).performClick();
        play.findViewById(R.id.q).performClick();
        advance(1100);
        assertEquals(2, beat(play));
        waitUntil(() -> guitar.lastFrame() != null && FakeGuitar.lights(guitar.lastFrame(), true).equals(Arrays.asList(BEAT_LIGHTS[2])));
        assertEquals(Arrays.asList(BEAT_LIGHTS[3]), FakeGuitar.lights(guitar.lastFrame(), false));
        advance(1000);
        assertEquals(4, beat(play));
        waitUntil(() -> FakeGuitar.lights(guitar.lastFrame(), true).equals(Arrays.asList(BEAT_LIGHTS[4])));
    }
}
