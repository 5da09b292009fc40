/*
 * Drives the screen that the LOGIN intent action opens. typeAndLogin fills the account and
 * password fields and clicks the login button, and each test then checks the result against the
 * backend store and the default preferences. A correct login must finish the screen, set the user
 * held by LibCrossedLogic and save the user info for the next start. A wrong password must show a
 * toast and leave no session. A rejected password or an empty account must be refused before any
 * session exists. The After step logs out so that no user carries over into the next test.
 */
package com.evtania.login.ui;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: log in with an account on the screen the LOGIN action opens. */
public class LoginTest extends AppTest {
    @After
    public void signOut() {
        // The login state lives in shared app state, so it would leak into later tests without
        // this logout.
        LibCrossedLogic.setLoginOut(app, null);
    }

    private LoginActivityNew typeAndLogin(String account, String password) {
        // The screen is reached through the intent action, not by class, so a login screen that
        // fails to resolve fails the test here.
        LoginActivityNew screen = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        ((EditText) screen.findViewById(R.id.txtLoginActivityAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.txtLoginActivityPwd)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    @Test
    public void theUserIsKeptAndTheScreenCloses() {
        LoginActivityNew screen = typeAndLogin("alice", "alice123");

        // The wait needs both the finished screen and the saved user info, since the asserts below
        // read them.
        waitWithTime(() -> screen.isFinishing()
                && PreferenceManager.getDefaultSharedPreferences(app).getString("spaceUserInfo", null) != null);
        assertEquals("1", LibCrossedLogic.getUserId());
        assertEquals("Alice", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
        assertEquals("120", LibCrossedLogic.getUserInfo().getData().getResult().getPiano_coin());
        // kept for the next start, and the form is filled in again next time, but not the password
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("spaceUserInfo", "").contains("\"uid\":\"1\""));
        // Reading the saved info back imitates the next app start.
        assertTrue(LibCrossedLogic.loadUserInfoFromSp());
        LoginActivityNew again = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        assertEquals("alice", ((EditText) again.findViewById(R.id.txtLoginActivityAccount)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.txtLoginActivityPwd)).getText().toString());
        // Only the account is kept: no password key may exist in the preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("password", null));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivityNew screen = typeAndLogin("alice", "alice999");
        // The dialog is captured right after the click. It stops showing once the reply has been
        // handled.
        Dialog asking = ShadowDialog.getLatestDialog();

        waitWithTime(() -> !asking.isShowing());
        assertEquals(app.getString(lib.tan8.R.string.A), ShadowToast.getTextOfLatestToast());
        // Time is let pass after the toast so that any late sign-in or finish would show up in the
        // asserts below.
        settle(300);
        assertFalse(LibCrossedLogic.isLogin());
        assertFalse(screen.isFinishing());
        // An empty sessions table means the server created no session.
        assertTrue(backend.store.table("sessions").isEmpty());
    }

    @Test
    public void theFormIsCheckedBeforeAsking() {
        typeAndLogin("alice", "12345");
        // Each rejected form shows its own toast, so the latest toast is checked right after each
        // attempt.
        assertEquals(app.getString(R.string.str_register_pwd_error), ShadowToast.getTextOfLatestToast());
        typeAndLogin("", "alice123");
        assertEquals(app.getString(R.string.str_register_account_empty), ShadowToast.getTextOfLatestToast());
        settle(300);
        // Neither refused form produced a session.
        assertTrue(backend.store.table("sessions").isEmpty());
    }
}
