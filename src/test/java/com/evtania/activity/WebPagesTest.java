/*
 * Drives the app's web screens against the test backend: Home is opened before each test, a server
 * page is opened through LibCrossedLogic.openUrl or from a screen's button, and the tests check
 * the loaded URL, the page text and what tapping its links starts. Links mapped to app actions
 * must start an activity or close the page, while plain links must stay in the WebView. Signing
 * out after each test keeps one test's login away from the next.
 */
package com.evtania.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evtania.adapter.HomePagerAdapter;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.tan.AppTest;
import com.tan.R;
import com.tan.WebPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.vip.VipBuyWebActivity;
import lib.tan8.vip.util.VipConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: web pages of the server load in the app's web screens, and their links become app actions. */
public class WebPagesTest extends AppTest {
    private HomeActivity home;

    /** Home is up: it registers the router that takes the pages' event links. */
    @Before
    public void openHome() {
        home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        // After settling, the empty loop below drains every activity Home queued on start, so
        // later nextStarted calls see only what the test itself triggers.
        settle(300);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void signOut() {
        // Runs after every test, so a sign-in made in one test cannot change the pages or shop of
        // the next.
        LibCrossedLogic.setLoginOut(app, null);
    }

    @Test
    public void aServerPageLoadsAndItsLinksBecomeAppActions() {
        // The page must open in WebUrlActivity, keep this exact URL, and show both its own text
        // and a "Help" title view.
        String url = backend.url() + "/files/vip/help.html";
        LibCrossedLogic.openUrl(home, url, true, false);
        Intent started = nextStarted();
        assertEquals(WebUrlActivity.class.getName(), started.getComponent().getClassName());
        WebUrlActivity page = open(started);
        assertEquals(url, WebPages.loadedUrl(page));
        assertTrue(WebPages.page(page).contains("Our teacher Bob answers them."));
        assertTrue(texts(page).contains("Help"));

        // an event link goes through the router: Bob's space opens
        assertTrue(WebPages.tap(page, "Ask Bob"));
        // "Ask Bob" does not navigate: it starts SpaceContentActivity with uid "2", and the web
        // page stays open behind it.
        Intent space = nextStarted();
        assertEquals(SpaceContentActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("2", space.getStringExtra("uid"));
        assertFalse(page.isFinishing());
        // the back link closes the page
        assertTrue(WebPages.tap(page, "Back to the app"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrdinaryLinkWithTelInItsAddressLoadsInThePage() {
        LibCrossedLogic.openUrl(home, backend.url() + "/files/vip/help.html", true, false);
        WebUrlActivity page = open(nextStarted());
        android.webkit.WebView system = WebPages.webView(page).getSystemWebView();
        // "hotels" holds the letters "tel", so this checks that such an address is not taken over;
        // false leaves the load to the WebView, and no activity starts.
        String hotels = backend.url() + "/files/vip/help.html?topic=hotels";
        assertFalse(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, hotels));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSmartGuitarPageOfTheMineTabConnectsTheGuitar() {
        signIn("alice", "alice123");
        // The fragment is hosted in a bare FragmentActivity; commitNow attaches it at once, so
        // R.id.fe can be found and clicked on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomePagerAdapter(host.getSupportFragmentManager(), new String[]{"MINE"}).createFragment(0))
                .commitNow();
        host.findViewById(R.id.fe).performClick();
        VipBuyWebActivity page = open(shadowOf(host).getNextStartedActivity());
        assertTrue(WebPages.loadedUrl(page).contains("m=smartGuitar&connectstatus=0"));

        assertTrue(WebPages.tap(page, "Connect"));
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.GUITAR_SEARCH, nextStarted().getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void signedOutTheVipShopAsksForLoginAndOffersTheProductsAfterwards() {
        Intent shop = new Intent(app, VipConfig.getVipBuyActivity()).putExtra("url", VipConfig.getVipWebUrl());
        VipBuyWebActivity page = open(shop);
        assertFalse(WebPages.page(page).contains("VIP, 12 months"));

        assertTrue(WebPages.tap(page, "Sign in"));
        // The login screen is started for a result; feeding RESULT_OK back after signIn makes the
        // page load again, now showing Alice's status and the 12-month product.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, login.getAction());
        signIn("alice", "alice123");
        shadowOf(page).receiveResult(login, android.app.Activity.RESULT_OK, null);
        // the page is loaded again, now for Alice
        String again = WebPages.page(page);
        assertTrue(again.contains("Alice: not a VIP member"));
        assertTrue(again.contains("VIP, 12 months, 168.00"));
    }
}
