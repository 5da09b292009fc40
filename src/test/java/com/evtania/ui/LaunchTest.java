/*
 * Exercises the launcher path and the instrument chooser, with Robolectric media players standing
 * in for sound. A create listener records every MediaPlayer in creation order. playing() treats
 * the last of them as the chooser's preview and compares its data source with the raw sound
 * expected for the page. Each test picks an instrument in the pager and taps its tagged page view.
 * It then checks the next activity, that the chooser is finishing, and the music type that
 * CommonConstant reports. An after-hook sets piano back so the next test starts from it.
 */
package com.evtania.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evtania.ui.fragment.MusicFragment;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher opens the instrument choice on the first start and Home on later ones; the title
 * bar's switch opens the choice again.
 */
public class LaunchTest extends AppTest {

    /**
     * Filled by the create listener; playing() relies on its order, the newest player being last.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void realMediaPlayerStates() {
        // Robolectric's MediaPlayer fails on calls that a real player ignores while idle.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // Each sound is told apart by where it lies in the package; each is 1 s long.
        DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
        // A preparation delay of 0 lets prepare complete without any looper time passing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The instrument sound the preview player plays now, or null. */
    private DataSource playing() {
        // Needs at least one player; get on an empty list throws IndexOutOfBoundsException.
        MediaPlayer preview = players.get(players.size() - 1);
        return preview.isPlaying() ? shadowOf(preview).getDataSource() : null;
    }

    /**
     * Builds the DataSource through the same offset transform set in the before-hook. sound(x) and
     * the preview's source are therefore equal exactly when the raw resource offsets match.
     */
    private DataSource sound(int raw) {
        // openRawResourceFd gives the package's descriptor with this resource's start offset and
        // length.
        AssetFileDescriptor afd = app.getResources().openRawResourceFd(raw);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    @After
    public void backToPiano() {
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_PIANO_INT);
    }

    private Intent launch() {
        // Starting the launcher activity does not open the screen it leads to; the started intent
        // is returned so the caller can inspect or open it.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return nextStarted();
    }

    @Test
    public void firstLaunchChoosesTheInstrumentThenOpensHome() {
        Intent next = launch();
        assertEquals(ChangeInstruActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(ChangeInstruActivity.FIRST_START_UP, false));

        Activity choose = open(next);
        // half a second on, the chosen instrument's sound plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms leaves margin past the half-second delay. The latest toast text is passed as the
        // failure message, so a failed run shows any toast the chooser raised.
        assertEquals(ShadowToast.getTextOfLatestToast(), sound(com.tan.R.raw.g), playing());
        ViewPager pager = (ViewPager) choose.findViewById(id("iv"));
        pager.setCurrentItem(CommonConstant.TYPE_GUITAR_INT);
        settle(100);
        // the guitar's sound plays in place of the piano's
        assertEquals(sound(com.tan.R.raw.e), playing());
        // Each pager page is tagged "instr" plus the instrument's int constant; clicking the
        // guitar's page confirms the choice.
        pager.findViewWithTag("instr" + CommonConstant.TYPE_GUITAR_INT).performClick();

        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // On first start the choice leads on to Home, and the chooser finishes itself.
        assertTrue(choose.isFinishing());
        assertEquals(CommonConstant.TYPE_GUITAR, CommonConstant.getMusicType());
    }

    @Test
    public void titleBarSwitchChangesTheInstrumentOfTheShownTab() {
        // Without the FIRST_START_UP extra, Home opens as on a later launch.
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(1).performClick();
        settle(100);
        View switcher = null;
        // Takes the view from whichever MusicFragment is added. If none is added, switcher stays
        // null and isShown throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MusicFragment) switcher = f.getView().findViewById(id("aj"));
        assertTrue(switcher.isShown());
        switcher.performClick();
        Intent next = nextStarted();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.SWITCH_INSTRU, next.getAction());

        Activity choose = open(next);
        settle(600);
        ViewPager pager = (ViewPager) choose.findViewById(id("iv"));
        pager.setCurrentItem(CommonConstant.TYPE_UKELILI_INT);
        settle(100);
        pager.findViewWithTag("instr" + CommonConstant.TYPE_UKELILI_INT).performClick();
        assertTrue(choose.isFinishing());
        // Opened through the switch action, the chooser starts nothing; it only finishes,
        // returning to the Home that opened it.
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> songs = new ArrayList<>();
        // Category 21's titles must appear in Home, showing that the tab reloaded its content for
        // the newly chosen instrument.
        for (JsonObject row : backend.store.where("category_items", "category_id", "21")) songs.add(row.get("title").getAsString());
        waitUntil(() -> texts(home).containsAll(songs));
        assertEquals(CommonConstant.TYPE_UKELILI, CommonConstant.getMusicType());
    }

    @Test
    public void laterLaunchOpensHome() {
        launch();
        // The second launch must reach Home. Reading the extra with a default of true makes the
        // assertion fail if FIRST_START_UP is absent rather than false.
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(ChangeInstruActivity.FIRST_START_UP, true));
    }
}
