/*
 * Drives the daily sign-in through Robolectric against the test backend's store. A tap on Home
 * opens the sign screen by its intent action. The first tap on that screen's button writes one
 * sign_days row and raises the user's coin total. Later taps, on the same screen or on a reopened
 * one, add nothing and show a toast. The second test checks that a signed-out user gets a dialog
 * instead of the screen, and that the dialog's confirm button starts the login action.
 */
package com.evtania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the daily sign-in from the community's header: once a day, with coins. */
@Config(qualifiers = "h800dp")
public class DailySignInTest extends AppTest {

    /**
     * Opens Home with FIRST_START_UP false, so the instrument choice is skipped. It taps the entry
     * view and requires the next started intent to carry the sign screen's action before opening
     * it, so each call yields a fresh sign screen.
     */
    private Activity openSignScreen() {
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        home.findViewById(id("bP")).performClick();
        Intent intent = nextStarted();
        assertEquals("com.evtania.ui.SignActivity", intent.getAction());
        return open(intent);
    }

    @Test
    public void aUserSignsInOnceADay() {
        signIn("alice", "alice123");
        Activity sign = openSignScreen();
        Button button = (Button) sign.findViewById(id("W"));
        TextView coins = (TextView) sign.findViewById(id("hm"));
        // the sign state is in once the coins show (the layout's button already reads 签到)
        waitUntil(() -> "0".equals(coins.getText().toString()));
        assertEquals("签到", button.getText().toString());
        assertEquals("0", ((TextView) sign.findViewById(id("hp"))).getText().toString());

        button.performClick();
        waitUntil(() -> "1".equals(coins.getText().toString()));
        // The store row for uid 1 must hold today's date in the ISO yyyy-MM-dd form that
        // LocalDate.toString produces.
        JsonObject day = backend.store.first("sign_days", "uid", "1");
        assertEquals(LocalDate.now().toString(), day.get("day").getAsString());
        assertEquals("121", backend.store.first("users", "uid", "1").get("piano_coin").getAsString());

        // Signed now: a second tap sends nothing and says so
        assertEquals("已签到", button.getText().toString());
        // Resetting the toast record first means the wait below can only pass on a toast raised by
        // this tap.
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> "您已经签过到了".equals(ShadowToast.getTextOfLatestToast()));
        // Still a single row for uid 1, so the repeated tap posted no second sign-in.
        assertEquals(1, backend.store.where("sign_days", "uid", "1").size());
        assertEquals("1", coins.getText().toString());

        // Opened again the same day: signed already, a tap sends nothing
        Activity again = openSignScreen();
        Button signed = (Button) again.findViewById(id("W"));
        waitUntil(() -> "已签到".equals(signed.getText().toString()));
        ShadowToast.reset();
        signed.performClick();
        // Checked straight after the click with no wait, so on a reopened screen the refusal toast
        // must already be shown. The coin total must stay at 121.
        assertEquals("您已经签过到了", ShadowToast.getTextOfLatestToast());
        assertEquals("121", backend.store.first("users", "uid", "1").get("piano_coin").getAsString());
    }

    @Test
    public void aSignedOutUserIsAskedToLogInFirst() {
        // Clears the login before Home opens, so the entry tap takes the signed-out path.
        LibCrossedLogic.setLoginOut(app, null);
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        home.findViewById(id("bP")).performClick();
        settle(100);
        // No activity started after the settle, so the sign screen is not opened for a signed-out
        // user.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the dialog's confirm button leads to the login screen
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text inside the latest dialog's decor view; get(0)
        // needs at least one match.
        dialog.findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());
    }
}
