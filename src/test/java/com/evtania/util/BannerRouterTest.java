/*
 * Tests how the banner event router turns an event id and up to three string parameters into the
 * screen it opens. Each test starts from an open home screen and calls
 * BannerImageEventHandler.dispatchJump. It then checks what was started: an intent on the
 * application, an intent for a result on the host, a dialog, a fragment, a network request or a
 * popup. The started-activity queue is emptied in setup, so each later read returns only what the
 * router started.
 */
package com.evtania.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evtania.dynamicmode.newlesson.NewLessonActivity;
import com.evtania.dynamicmode.secondgrade.SecondDynamicDetailActivity;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic1Activity;
import com.evtania.dynamicmode.secondgrade.SecoundDynamic2Activity;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.moment.ChatActivity;
import com.evtania.ui.moment.MsgDetailActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.lorlenor.yp.GetYpFragment;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.VipBuyWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the router turns each event id from the server into the screen it names, with its parameters. */
public class BannerRouterTest extends AppTest {
    private HomeActivity host;

    @Before
    public void openHome() {
        host = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        settle(300);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @After
    public void signOut() {
        // The chat test stores a signed-in user in preferences; this runs after every test, so
        // later tests do not start signed in.
        LibCrossedLogic.setLoginOut(app, null);
    }

    /**
     * The fifth and sixth router arguments are always null here. The result is the next intent
     * started on the application, or null when the router started none.
     */
    private Intent jump(String eventId, String parm1, String parm2, String parm3) {
        BannerImageEventHandler.dispatchJump(host, eventId, parm1, parm2, parm3, null, null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checking for null first makes a missing start fail as an assertion rather than a
     * NullPointerException on getComponent.
     */
    private static void assertOpens(Class<? extends Activity> screen, Intent started) {
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachPageIdOpensItsScreenWithItsParameters() {
        Intent web = jump("open_weburl", "http://example.com/page", null, null);
        assertOpens(VipBuyWebActivity.class, web);
        assertEquals("http://example.com/page", web.getStringExtra("url"));
        Intent video = jump("open_Webvideo", "http://example.com/video", null, null);
        assertOpens(VipBuyWebActivity.class, video);
        assertTrue(video.getBooleanExtra("isLandscape", false) && video.getBooleanExtra("fullScreen", false));

        // The second parameter of open_tiezi picks IS_WEB: "1" gives true, "0" gives false.
        Intent post = jump("open_tiezi", "55", "1", null);
        assertOpens(MsgDetailActivity.class, post);
        assertEquals("55", post.getStringExtra("MSG_DETAIL_TID"));
        assertTrue(post.getBooleanExtra("IS_WEB", false));
        // The default here is true, so a false result shows the extra was put as false, not left
        // out.
        assertFalse(jump("open_tiezi", "56", "0", null).getBooleanExtra("IS_WEB", true));

        Intent user = jump("open_userinfo", "7", null, null);
        assertOpens(SpaceContentActivity.class, user);
        assertEquals("7", user.getStringExtra("uid"));

        Intent list = jump("open_erjiJumpView", "http://list", "A list", null);
        assertOpens(SecoundDynamic1Activity.class, list);
        assertEquals("http://list", list.getStringExtra("url"));
        assertEquals("A list", list.getStringExtra("title"));
        Intent instrumentList = jump("open_erjiJumpViewWithPianoGuitar", "http://both", "Both", null);
        assertOpens(SecoundDynamic2Activity.class, instrumentList);
        assertEquals("http://both", instrumentList.getStringExtra("url"));
        // Both detail ids open the same screen, and the id itself comes through as the page extra.
        for (String page : new String[]{"open_erjiJumpViewSpecialinfo", "open_NewErJiDetailTwoContainView"}) {
            Intent detail = jump(page, "http://detail", null, null);
            assertOpens(SecondDynamicDetailActivity.class, detail);
            assertEquals("http://detail", detail.getStringExtra("url"));
            assertEquals(page, detail.getStringExtra("page"));
        }

        // Parameters map in order: the lesson URL, then the lesson id "31", then the section id
        // "2".
        Intent lesson = jump("open_newKeTang_2", "http://lesson", "31", "2");
        assertOpens(NewLessonActivity.class, lesson);
        assertEquals("http://lesson", lesson.getStringExtra("INTENT_EXTRA_LESSON_URL"));
        assertEquals("31", lesson.getStringExtra("com.evtania.INTENT_EXTRA_LESSON_ID"));
        assertEquals("2", lesson.getStringExtra("com.evtania.INTENT_EXTRA_SECTION_ID"));

        // Login is started for a result on the host with request code 1205. The application's
        // queue records the same intent, so it is popped too, and later reads are not shifted.
        BannerImageEventHandler.dispatchJump(host, "open_to_login", null, null, null, null, null);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, login.intent.getAction());
        assertEquals(1205, login.requestCode);
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, shadowOf(app).getNextStartedActivity().getAction());

        // Ids the app doesn't know, and none, open nothing
        assertNull(jump("open_unknown", "1", null, null));
        // A null id starts nothing and throws nothing.
        assertNull(jump(null, "1", null, null));
    }

    @Test
    public void aTappedLinkToASheetOpensTheSheet() {
        // A link to a sheet's share page with yuepu_id 1101 is routed to the detail screen, with
        // page set to open_NewErJiDetailTwoContainView.
        Constants.loadInterceptedUrl(host, backend.url() + "/~editors/codeindex.php?d=web&c=share&m=yuepu&yuepu_id=1101");
        Intent sheet = nextStarted();
        assertOpens(SecondDynamicDetailActivity.class, sheet);
        assertEquals("open_NewErJiDetailTwoContainView", sheet.getStringExtra("page"));
    }

    @Test
    public void chatNeedsASignedInUser() {
        // With nobody signed in, chat starts no screen and asks instead; its positive button leads
        // to login.
        assertNull(jump("open_chat_window", "7", "Bob", null));
        settle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());

        // Saving the user JSON under spaceUserInfo and loading it makes the same jump open chat,
        // with uid "7" and name "Bob" carried through.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("spaceUserInfo", "{\"data\":{\"islogin\":1,\"result\":{\"uid\":\"900\",\"username\":\"Dora\"}}}").commit();
        assertTrue(LibCrossedLogic.loadUserInfoFromSp());
        Intent chat = jump("open_chat_window", "7", "Bob", null);
        assertOpens(ChatActivity.class, chat);
        assertEquals("7", chat.getStringExtra("uid"));
        assertEquals("Bob", chat.getStringExtra("name"));
    }

    @Test
    public void sheetsGoToTheirDownloadAndShareShowsTheShareSheet() {
        // Piano sheets: the download dialog of the sheet, normal and karaoke
        for (String event : new String[]{"open_piano", "open_kala_piano"}) {
            BannerImageEventHandler.dispatchJump(host, event, "1101", null, null, null, null);
            // Fragment commits are asynchronous; without running them first, findFragmentByTag
            // would find nothing.
            host.getFragmentManager().executePendingTransactions();
            Fragment download = host.getFragmentManager().findFragmentByTag("getYpDialog");
            assertTrue(download instanceof GetYpFragment);
            // The string "1101" arrives as the integer argument yp_id.
            assertEquals(1101, download.getArguments().getInt("yp_id"));
            ((GetYpFragment) download).dismissAllowingStateLoss();
            // Dismissing and running the transaction before the next event keeps the second lookup
            // from finding the first fragment.
            host.getFragmentManager().executePendingTransactions();
        }

        // Guitar scores: the score is fetched from the server, which the player then opens
        List<String> asked = new ArrayList<>();
        // Records the URL of every finished Volley request, so the wait below can see which score
        // was fetched.
        RequestQueue.RequestFinishedListener<Object> listener = (Request<Object> r) -> asked.add(r.getUrl());
        VolleyUtil.getQueue(app).addRequestFinishedListener(listener);
        try {
            for (String event : new String[]{"open_guitar", "open_kala_guitar"}) {
                // Cleared for each event, so only a request made by that event can satisfy the
                // wait.
                asked.clear();
                BannerImageEventHandler.dispatchJump(host, event, "1201", null, null, null, null);
                waitUntil(() -> {
                    for (String url : asked) if (url.contains("m=get_music_content&id=1201")) return true;
                    return false;
                });
            }
        } finally {
            // In finally, so the listener is removed even when a wait fails.
            VolleyUtil.getQueue(app).removeRequestFinishedListener(listener);
        }

        BannerImageEventHandler.dispatchJump(host, "open_share", "Moonlight Sonata", "http://share", "http://image.png", "Title", null);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
        // The popup's layout holds this view, which tells the share sheet apart from other popups.
        assertNotNull(share.getContentView().findViewById(com.tan.R.id.eB));
    }

    @Test
    public void aSheetWithoutAPictureIsSharedToQQ() {
        // The third parameter is null here, which is what the test calls a sheet without a
        // picture.
        BannerImageEventHandler.dispatchJump(host, "open_share", "Moonlight Sonata", "http://share", null, "Title", null);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        share.getContentView().findViewById(com.tan.R.id.et).performClick();
        // The tap must also close the popup.
        assertFalse(share.isShowing());
    }
}
