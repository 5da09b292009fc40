/*
 * Walks through registration starting at the login screen. RegisterActivity posts a name, phone
 * and password. RegisterShortMessage then takes the code the test backend stored for that phone,
 * and RegisterSuccessActivity logs the new user in. The first test ends by hosting the MINE
 * fragment to see the new name; the other checks that a taken name or a wrong code creates no
 * user. The code screen keeps its own controller so its lifecycle can be ended after each test,
 * and the login is cleared then too.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.adapter.HomePagerAdapter;
import com.evtania.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: register a name and phone (with the code the server sends), then log in with it. */
public class RegisterTest extends AppTest {
    /**
     * Holds the code screen's controller from codeScreen until cleanUp; it stays null when a test
     * never reaches that screen.
     */
    private ActivityController<RegisterShortMessage> codeScreen;

    @After
    public void cleanUp() {
        // Pausing, stopping and destroying the code screen ends its lifecycle before the next test
        // starts.
        if (codeScreen != null) codeScreen.pause().stop().destroy();
        LibCrossedLogic.setLoginOut(app, null);
    }

    /** Fills RegisterActivity (opened from the login screen) and taps register; returns the intent that follows. */
    private Intent register(String name, String phone, String password) {
        // The login screen is opened by its action rather than by class, and its register button
        // starts RegisterActivity.
        open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN)).findViewById(R.id.btnRegister).performClick();
        RegisterActivity form = open(nextStarted());
        ((EditText) form.findViewById(R.id.id)).setText(name);
        ((EditText) form.findViewById(R.id.ie)).setText(phone);
        ((EditText) form.findViewById(R.id.if_)).setText(password);
        form.findViewById(R.id.v).performClick();
        return nextStarted();
    }

    /** Opens the code screen and waits until its own code request is answered (the countdown runs). */
    private RegisterShortMessage codeScreen(Intent intent) {
        // setup drives the screen through create, start and resume, and the controller is kept for
        // cleanUp.
        codeScreen = Robolectric.buildActivity(RegisterShortMessage.class, intent).setup();
        RegisterShortMessage screen = codeScreen.get();
        waitWithTime(() -> ((TextView) screen.findViewById(R.id.w)).getText().toString().contains("("));
        return screen;
    }

    private String codeSentTo(String phone) {
        // Reads the code the backend stored for this phone. first returns null when no code was
        // sent, so calling this before one exists fails.
        return backend.store.first("phone_codes", "phone", phone).get("code").getAsString();
    }

    @Test
    public void aNewUserRegistersLogsInAndShowsOnTheMineTab() {
        Intent next = register("frank", "13900000009", "frank123");
        assertEquals(RegisterShortMessage.class.getName(), next.getComponent().getClassName());
        RegisterShortMessage sms = codeScreen(next);
        ((EditText) sms.findViewById(R.id.ig)).setText(codeSentTo("13900000009"));
        sms.findViewById(R.id.x).performClick();

        RegisterSuccessActivity success = open(nextStarted());
        JsonObject frank = backend.store.first("users", "username", "frank");
        assertEquals("13900000009", frank.get("phone").getAsString());
        // The stored password must not contain the plain password that was typed.
        assertFalse(frank.get("password").getAsString().contains("frank123"));

        success.findViewById(R.id.y).performClick();
        waitWithTime(() -> LibCrossedLogic.isLogin());
        assertEquals(frank.get("uid").getAsString(), LibCrossedLogic.getUserId());
        Intent home;
        // Several activities may start after login. Each pass takes one started intent, skips
        // those without a component, and stops at HomeActivity.
        do {
            home = nextStarted();
        } while (home.getComponent() == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName()));

        // A bare FragmentActivity hosts the MINE page from HomePagerAdapter. commitNow attaches it
        // at once, so its views can be read without waiting.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomePagerAdapter(host.getSupportFragmentManager(), new String[]{"MINE"}).createFragment(0))
                .commitNow();
        assertEquals("frank", ((TextView) host.findViewById(R.id.hF)).getText().toString());
        assertTrue(texts(host).contains("frank"));
    }

    @Test
    public void aTakenNameOrAWrongCodeRegistersNobody() {
        // Counting toasts first lets the wait below notice the server's refusal.
        int toasts = ShadowToast.shownToastCount();
        open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN)).findViewById(R.id.btnRegister).performClick();
        RegisterActivity form = open(nextStarted());
        ((EditText) form.findViewById(R.id.id)).setText("alice");
        ((EditText) form.findViewById(R.id.ie)).setText("13900000008");
        ((EditText) form.findViewById(R.id.if_)).setText("alice123");
        form.findViewById(R.id.v).performClick();
        // the server's reason is shown and no code is sent
        waitWithTime(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("this user name is taken", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.first("phone_codes", "phone", "13900000008"));
        // the agreement link shows the server's agreement page
        form.findViewById(R.id.dN).performClick();
        RegisterProtocolActivity agreement = open(nextStarted());
        // The agreement page must load in the WebView from the backend's own URL.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.iw)).getLastLoadedUrl().startsWith(backend.url()));

        RegisterShortMessage sms = codeScreen(register("grace", "13900000007", "grace123"));
        String code = codeSentTo("13900000007");
        ((EditText) sms.findViewById(R.id.ig)).setText(code.equals("000000") ? "111111" : "000000");
        int before = ShadowToast.shownToastCount();
        sms.findViewById(R.id.x).performClick();
        waitWithTime(() -> ShadowToast.shownToastCount() > before);
        assertEquals(app.getString(R.string.bp), ShadowToast.getTextOfLatestToast());
        // A wrong code shows toast string bp and creates no user.
        assertNull(backend.store.first("users", "username", "grace"));
    }
}
