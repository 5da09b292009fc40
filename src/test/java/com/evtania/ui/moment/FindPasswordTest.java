/*
 * Walks the password reset from the login screen: a phone number, then the code the backend stored
 * for that phone, then a new password, then the success screen's button, which signs the user in.
 * The code screen is built with its own ActivityController, kept in a field so that cleanUp can
 * end its lifecycle. Afterwards the old password must no longer sign in.
 */
package com.evtania.ui.moment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.login.ui.LoginActivityNew;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: find the password back with the code sent to the account's phone, then log in with the new one. */
public class FindPasswordTest extends AppTest {
    /**
     * Kept so that cleanUp can pause, stop and destroy the activity this test built itself; it
     * stays null in tests that never reach the code screen.
     */
    private ActivityController<RegisterShortMessage> codeScreen;

    @After
    public void cleanUp() {
        if (codeScreen != null) codeScreen.pause().stop().destroy();
        LibCrossedLogic.setLoginOut(app, null);
    }

    private FindBackPwdActivity phoneStep(LoginActivityNew login, String phone) {
        // Both steps of the reset use FindBackPwdActivity: this one enters the phone, and a later
        // one enters the new password.
        login.findViewById(R.id.lblFindBackPwd).performClick();
        FindBackPwdActivity screen = open(nextStarted());
        ((EditText) screen.findViewById(R.id.ia)).setText(phone);
        screen.findViewById(R.id.s).performClick();
        return screen;
    }

    private void loginWith(String account, String password) {
        LoginActivityNew login = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        ((EditText) login.findViewById(R.id.txtLoginActivityAccount)).setText(account);
        ((EditText) login.findViewById(R.id.txtLoginActivityPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void theCodeSentToThePhoneSetsANewPassword() {
        LoginActivityNew login = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        phoneStep(login, "13800000001");
        Intent sms = nextStarted();
        // The SMS intent must carry type 1; the number is only compared here.
        assertEquals(1, sms.getIntExtra("type", 0));
        codeScreen = Robolectric.buildActivity(RegisterShortMessage.class, sms).setup();
        RegisterShortMessage code = codeScreen.get();
        // Waits until the text of that view contains an opening parenthesis before the code is
        // entered.
        waitWithTime(() -> ((TextView) code.findViewById(R.id.w)).getText().toString().contains("("));
        ((EditText) code.findViewById(R.id.ig)).setText(
                backend.store.first("phone_codes", "phone", "13800000001").get("code").getAsString());
        code.findViewById(R.id.x).performClick();

        FindBackPwdActivity newPassword = open(nextStarted());
        ((EditText) newPassword.findViewById(R.id.hZ)).setText("alice456");
        newPassword.findViewById(R.id.s).performClick();
        RegisterSuccessActivity done = open(nextStarted());
        // the code is used up
        assertNull(backend.store.first("phone_codes", "phone", "13800000001"));

        done.findViewById(R.id.y).performClick();
        // The success screen's button signs the user in; the id must be that of the account with
        // the phone number entered.
        waitWithTime(() -> LibCrossedLogic.isLogin());
        assertEquals("1", LibCrossedLogic.getUserId());

        LibCrossedLogic.logout(app, null);
        // The wait ends only when the logout has removed the session on the server, so the failed
        // login below starts with no session.
        waitWithTime(() -> backend.store.table("sessions").isEmpty());
        loginWith("alice", "alice123");
        Dialog asking = ShadowDialog.getLatestDialog();
        // The waiting dialog closes once the login call returns.
        waitWithTime(() -> !asking.isShowing());
        assertEquals(app.getString(lib.tan8.R.string.A), ShadowToast.getTextOfLatestToast());
        // The old password is refused: the toast matches that string and no session is created.
        assertTrue(backend.store.table("sessions").isEmpty());
    }

    @Test
    public void aPhoneWithoutAnAccountGetsNoCode() {
        int toasts = ShadowToast.shownToastCount();
        phoneStep(open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN)), "13911112222");
        waitWithTime(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.ce), ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.first("phone_codes", "phone", "13911112222"));
    }
}
