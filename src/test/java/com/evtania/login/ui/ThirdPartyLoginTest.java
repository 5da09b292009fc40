/*
 * Drives sign-in through the third-party rows of the login screen, with the account set as a
 * system property before each tap. An account the store doesn't know leads to ThirdLoginEditName,
 * which receives the account as its openid extra; naming the account there creates a user in the
 * backend store and signs in. An account already bound signs in directly. A name already taken is
 * refused with a toast, and with no property set the sign-in fails with the login-error toast. The
 * After step clears the property and logs out.
 */
package com.evtania.login.ui;

import android.content.Intent;
import android.widget.EditText;

import cn.sharesdk.framework.ThirdPartyAccount;

import com.evtania.ui.moment.ThirdLoginEditName;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: sign in through QQ / WeChat (their stand-ins), naming a new account on ThirdLoginEditName. */
public class ThirdPartyLoginTest extends AppTest {
    @After
    public void signOut() {
        System.clearProperty(ThirdPartyAccount.PROPERTY);
        LibCrossedLogic.setLoginOut(app, null);
    }

    private LoginActivityNew tap(String account, int row) {
        // The property must be set before the click, because its value is what the sign-in reports
        // as the account's openid.
        System.setProperty(ThirdPartyAccount.PROPERTY, account);
        LoginActivityNew screen = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        screen.findViewById(row).performClick();
        return screen;
    }

    @Test
    public void aNewQqAccountIsNamedAndSignedIn() {
        LoginActivityNew login = tap("qq-dave", R.id.layoutLoginActivityQQ);
        // An unknown account opens the naming screen instead of signing in.
        Intent next = nextStarted();
        assertEquals(ThirdLoginEditName.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-dave", next.getStringExtra("openid"));

        ThirdLoginEditName name = open(next);
        ((EditText) name.findViewById(R.id.ii)).setText("dave");
        name.findViewById(R.id.A).performClick();

        // All three must hold: the user is signed in, and both the naming screen and the login
        // screen have closed.
        waitWithTime(() -> LibCrossedLogic.isLogin() && name.isFinishing() && login.isFinishing());
        JsonObject dave = backend.store.first("users", "username", "dave");
        assertEquals("qq-dave", dave.get("openid").getAsString());
        // The new user must be bound to the tapped account and carry the login type recorded for
        // that row.
        assertEquals("1", dave.get("login_type").getAsString());
        assertEquals(dave.get("uid").getAsString(), LibCrossedLogic.getUserId());
        assertEquals("dave", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
    }

    @Test
    public void aBoundWechatAccountSignsInAtOnce() {
        LoginActivityNew login = tap("wx-carol", R.id.layoutLoginActivityWX);
        waitWithTime(() -> LibCrossedLogic.isLogin() && login.isFinishing());
        // The expected id and name come from the user the store already holds for this account, so
        // no naming step is needed.
        assertEquals("3", LibCrossedLogic.getUserId());
        assertEquals("Carol", LibCrossedLogic.getUserInfo().getData().getResult().getWebname());
    }

    @Test
    public void aTakenNameIsRefusedAndACancelledSignInDoesNothing() {
        tap("qq-erin", R.id.layoutLoginActivityQQ);
        ThirdLoginEditName name = open(nextStarted());
        ((EditText) name.findViewById(R.id.ii)).setText("alice");
        // The count is taken before the click so that the wait is for a new toast and not an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        name.findViewById(R.id.A).performClick();
        waitWithTime(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.bl), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        // A refused name must leave no user bound to that openid.
        assertNull(backend.store.first("users", "openid", "qq-erin"));

        // With the property cleared, the next tap behaves as a sign-in that returned no account.
        System.clearProperty(ThirdPartyAccount.PROPERTY);
        LoginActivityNew login = open(new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN));
        int before = ShadowToast.shownToastCount();
        login.findViewById(R.id.layoutLoginActivityWX).performClick();
        waitWithTime(() -> ShadowToast.shownToastCount() > before);
        assertEquals(app.getString(R.string.str_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(LibCrossedLogic.isLogin());
        // The failed sign-in created no session on the server.
        assertTrue(backend.store.table("sessions").isEmpty());
    }
}
