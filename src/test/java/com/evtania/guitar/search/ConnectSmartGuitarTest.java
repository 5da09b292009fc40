/*
 * Robolectric tests of the smart guitar link, driven through a fake guitar and the shared app-test
 * helpers. One test connects from a playing score, then checks that play stops and that each frame
 * the guitar receives lights the current beat's string and fret and previews the next one. Another
 * checks that a new scan empties the list of guitars found. A third checks that the player's
 * status reverts to not connected when the link reports a drop.
 */
package com.evtania.guitar.search;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarAppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectSmartGuitarTest extends GuitarAppTest {
    /** string/fret of each beat of the score's guitar track (see make_scores.py). */
    static final String[] BEAT_LIGHTS = {"4/3", "3/0", "3/2", "3/3", "2/0", "2/2", "1/0", "1/1"};

    @Test
    public void findsConnectsAndLightsTheGuitarWhileTheScorePlays() {
        FakeGuitar guitar = new FakeGuitar("GEEK-G1");
        GuitarPlayActivity play = openScore("701");
        advance(2000);
        assertTrue(GuitarPlayActivity.isPlaying);
        play.findViewById(R.id.cm).performClick();
        // The lambda connects the fake guitar to the activity started next and finishes that
        // activity; the player is then checked once it is back in front.
        leaveAndReturn(play, () -> connect(guitar, nextStarted()).finish());
        assertTrue(play.findViewById(R.id.bk).isSelected());
        assertFalse(GuitarPlayActivity.isPlaying);
        // Play from the start; at 1.1 s the third beat plays, and the guitar shows its light and the next beat's.
        play.findViewById(R.id.aB).performClick();
        play.findViewById(R.id.q).performClick();
        advance(1100);
        assertEquals(2, beat(play));
        // The guitar's frames arrive asynchronously, so this polls; the null check covers the time
        // before any frame has come.
        waitUntil(() -> guitar.lastFrame() != null && FakeGuitar.lights(guitar.lastFrame(), true).equals(Arrays.asList(BEAT_LIGHTS[2])));
        assertEquals(Arrays.asList(BEAT_LIGHTS[3]), FakeGuitar.lights(guitar.lastFrame(), false));
        // One more second moves playback two beats on, from index 2 to index 4.
        advance(1000);
        assertEquals(4, beat(play));
        waitUntil(() -> FakeGuitar.lights(guitar.lastFrame(), true).equals(Arrays.asList(BEAT_LIGHTS[4])));
    }

    @Test
    public void aNewScanEmptiesTheListOfGuitarsFound() {
        FakeGuitar guitar = new FakeGuitar("GEEK-G1");
        SearchDeviceActivity screen = start(SearchDeviceActivity.class, new Intent(app, SearchDeviceActivity.class));
        screen.findViewById(R.id.z).performClick();
        guitar.advertise();
        ListView found = screen.findViewById(R.id.s);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).populateItems();
        // scanning again drops the guitar found before from the list shown
        screen.findViewById(R.id.z).performClick();
        shadowOf(found).populateItems();
        assertEquals(0, found.getChildCount());
    }

    @Test
    public void thePlayerShowsWhenTheGuitarDrops() {
        FakeGuitar guitar = new FakeGuitar("GEEK-G1");
        GuitarPlayActivity play = openScore("701");
        play.findViewById(R.id.cm).performClick();
        leaveAndReturn(play, () -> connect(guitar, nextStarted()).finish());
        TextView state = play.findViewById(R.id.bk);
        assertEquals("Connected", state.getText().toString());
        // The guitar goes out of reach: its link reports the drop.
        List<BluetoothGatt> links = shadowOf(guitar.device).getBluetoothGatts();
        // The newest GATT is the link made by the last connect, so the drop is reported on that
        // one.
        BluetoothGatt link = links.get(links.size() - 1);
        // Calling the callback directly stands for the guitar going out of reach; no real radio
        // event exists under Robolectric.
        shadowOf(link).getGattCallback().onConnectionStateChange(link, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        settle(100);
        assertEquals("Not connected", state.getText().toString());
        assertFalse(state.isSelected());
    }
}
