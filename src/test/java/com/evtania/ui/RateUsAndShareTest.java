/*
 * Checks when the rate-us dialog appears, and the share flow reached from the MINE fragment. The
 * dialog's texts come from server config, loaded by running ConfigService, and its trigger depends
 * on that config. A signed-in member is asked on the seventh tap of the SHEET tab, while a
 * non-member is not, and neither is a member when the config is empty. The metronome screen asks
 * after a delay. rateUs() recognises the dialog by a library view id, and signOut after each test
 * keeps one test's login out of the next.
 */
package com.evtania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtania.adapter.HomePagerAdapter;
import com.evtania.guitar.ui.activity.GuiToolJiePaiActivity;
import com.evtania.util.SPUtil;
import com.tan.AppTest;
import com.tan.WebPages;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.tan8.service.ConfigService;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.vip.VipBuyWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the rate-us prompt (Home's SHEET taps, the metronome) and sharing the app from its share page. */
public class RateUsAndShareTest extends AppTest {

    @After
    public void signOut() {
        LibCrossedLogic.setLoginOut(app, null);
    }

    /** The server's user config, loaded as the launch screen's ConfigService loads it. */
    private void loadConfig() {
        // startCommand gets flags 0 and start id 1; the stored config is awaited below.
        Robolectric.buildService(ConfigService.class).create().startCommand(0, 1);
        // Waits until ConfigUtil holds a non-empty goodmark tx_right value, the sign that the
        // service has stored the server's config.
        waitUntil(() -> !ConfigUtil.getString("goodmark", "tx_right", "").isEmpty());
    }

    /** Home, once its update offer (the server holds a newer version) is put aside. */
    private HomeActivity openHome() {
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        // The update alert is dismissed, so the later checks start with no other dialog showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return home;
    }

    /** The rate-us dialog on screen, or null. */
    private static Dialog rateUs() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing and contains the view with lib id as; the
        // update alert and other dialogs lack it, so they do not count.
        return d != null && d.isShowing() && d.findViewById(lib.tan8.R.id.as) != null ? d : null;
    }

    private static String text(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void aMemberIsAskedForAGoodMarkOnTheSeventhSheetTap() {
        pianoMember("2");
        signIn("bob", "bob12345");
        loadConfig();
        LinearLayout tabs = (LinearLayout) openHome().findViewById(com.tan.R.id.eW);
        // the tabs follow the server's order: EXPLORE SHEET TEACH TOOL MINE
        for (int tap = 1; tap <= 6; tap++) {
            // Each tap is followed by a settle so that a prompt, if one were due, is shown before
            // the null check; the failure message names the tap number.
            tabs.getChildAt(1).performClick();
            settle(50);
            assertNull("tap " + tap, rateUs());
        }
        // The seventh tap crosses the threshold, and the dialog's three texts must match the
        // loaded config.
        tabs.getChildAt(1).performClick();
        settle(50);
        Dialog ask = rateUs();
        assertEquals("Music is the shorthand of emotion.", text(ask, lib.tan8.R.id.an));
        assertEquals("Leo Tolstoy", text(ask, lib.tan8.R.id.ak));
        assertEquals("Do you like Tan Music? A good mark helps us a lot.", text(ask, lib.tan8.R.id.am));
        // Clicking the view with lib id aq must close the dialog.
        ask.findViewById(lib.tan8.R.id.aq).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void withoutTheServerConfigTheSeventhTapAsksNothing() {
        // Config emptied and never reloaded in this test, so seven taps by a member must raise no
        // prompt.
        ConfigUtil.getInstance().setConfig("{}");
        pianoMember("2");
        signIn("bob", "bob12345");
        LinearLayout tabs = (LinearLayout) openHome().findViewById(com.tan.R.id.eW);
        for (int tap = 1; tap <= 7; tap++) tabs.getChildAt(1).performClick();
        settle(100);
        assertNull(rateUs());
        // SPUtil keeps the preferences across tests: the next test counts from a fresh install
        SPUtil.getPrefs().edit().clear().commit();
    }

    @Test
    public void whoIsNoMemberIsNotAsked() {
        signIn("alice", "alice123");
        loadConfig();
        LinearLayout tabs = (LinearLayout) openHome().findViewById(com.tan.R.id.eW);
        // alice is never made a member through pianoMember, so even ten taps, past the seventh,
        // raise no prompt.
        for (int tap = 1; tap <= 10; tap++) tabs.getChildAt(1).performClick();
        settle(100);
        assertNull(rateUs());
    }

    @Test
    public void theMetronomeAsksForAGoodMark() {
        loadConfig();
        Robolectric.buildActivity(GuiToolJiePaiActivity.class, new Intent(app, GuiToolJiePaiActivity.class)).setup();
        assertNull(rateUs());
        // Nothing is shown right after setup; the dialog must be up after 800 ms of idling, with
        // the tool-specific question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Dialog ask = rateUs();
        assertEquals("Leo Tolstoy", text(ask, lib.tan8.R.id.ak));
        assertEquals("Does the tool help you? A good mark helps us a lot.", text(ask, lib.tan8.R.id.am));
        ask.findViewById(lib.tan8.R.id.aq).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void theSharePageOpensTheShareSheet() {
        signIn("alice", "alice123");
        openHome();
        // The MINE fragment is built by the pager adapter from a one-entry tab list and hosted in
        // a bare FragmentActivity, away from Home.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the click below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomePagerAdapter(host.getSupportFragmentManager(), new String[]{"MINE"}).createFragment(0))
                .commitNow();
        // Clicking that view must start the library's web activity, loading the share URL on the
        // test backend.
        host.findViewById(com.tan.R.id.fj).performClick();
        VipBuyWebActivity page = open(shadowOf(host).getNextStartedActivity());
        assertEquals(backend.url() + "/codeindex.php?c=appshare&m=shareApp", WebPages.loadedUrl(page));

        // tap must report true for the page's share element, which raises the share sheet as the
        // app's latest popup.
        assertTrue(WebPages.tap(page, "Share with friends"));
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // Clicking the view with id eB in the sheet must dismiss it.
        sheet.getContentView().findViewById(com.tan.R.id.eB).performClick();
        assertFalse(sheet.isShowing());
    }
}
