/*
 * Drives the MINE tab against the backend from AppTest: each test signs a user in (or leaves it
 * signed out), builds the tab with showMineTab, then reads its views with text or taps them with
 * tap. showMineTab replaces host on every call, so both helpers act on the tab built last. Some
 * tests first write rows into the backend store so that the counts and lists the tab loads have
 * known values. signOut runs after each test, so each test starts logged out.
 */
package com.evtania.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.adapter.HomePagerAdapter;
import com.evtania.ui.moment.MessageActivity;
import com.evtania.ui.moment.SettingActivity;
import com.evtania.ui.moment.SettingDBActivity;
import com.evtania.ui.moment.SettingPostActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.R;
import com.tan.WebPages;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.vip.VipBuyWebActivity;
import lib.tan8.vip.util.VipConfig;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the MINE tab shows the signed-in user and opens the user's screens. */
public class MineTabTest extends AppTest {
    /**
     * Set by showMineTab and read by text and tap; it is null until a test shows the tab.
     */
    private FragmentActivity host;

    @After
    public void signOut() {
        // Clears any session signIn left, so the logged-out test cannot inherit a user from an
        // earlier test.
        LibCrossedLogic.setLoginOut(app, null);
    }

    /** The MINE tab's fragment as Home's pager makes it, in a plain host activity. */
    private void showMineTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow applies the transaction at once, so the fragment's views are in the hierarchy
        // when this returns; a plain commit would leave them missing until the looper ran.
        // Position 0 of a pager built with the single title MINE is the fragment under test.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomePagerAdapter(host.getSupportFragmentManager(), new String[]{"MINE"}).createFragment(0))
                .commitNow();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the intent it started, from the host or the app. */
    private Intent tap(int id) {
        host.findViewById(id).performClick();
        // The host's shadow records only activities started from the host itself; when the tab
        // starts one from another context, that queue is empty and nextStarted is used instead.
        // Each call consumes the intent it returns, so consecutive taps each get their own.
        Intent started = shadowOf(host).getNextStartedActivity();
        return started != null ? started : nextStarted();
    }

    /** The contrast ratio of two colours, 1 (same) to 21 (black on white). */
    private static double contrast(int a, int b) {
        // Adding 0.05 to both luminances keeps the ratio finite. Black on white gives 1.05 / 0.05
        // = 21, and equal colours give 1.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    @Test
    public void theSignedInUserIsShown() {
        signIn("alice", "alice123");
        showMineTab();
        assertEquals("Alice", text(R.id.hF));
        assertEquals("Learning the piano", text(R.id.dV));
        ViewGroup counts = host.findViewById(R.id.ep);
        // The counts row is read by position: the first child of child 0 and of child 4 must each
        // be a TextView.
        assertEquals("2", ((TextView) ((ViewGroup) counts.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) ((ViewGroup) counts.getChildAt(4)).getChildAt(0)).getText().toString());
        assertEquals(0, ((ViewGroup) host.findViewById(R.id.is)).getChildCount());
        assertTrue(host.findViewById(R.id.cD).getVisibility() != android.view.View.VISIBLE);
        // the name, place and introduction stand out from the header's background behind them
        ViewGroup header = (ViewGroup) host.findViewById(R.id.gt).getParent().getParent();
        // The header's first child must have a ColorDrawable background, or this cast fails before
        // any contrast is checked.
        int background = ((ColorDrawable) header.getChildAt(0).getBackground()).getColor();
        // Each text needs a ratio of at least 4.5. For example, white text on a background of
        // luminance 0.2 gives 1.05 / 0.25 = 4.2, which fails.
        for (int id : new int[]{R.id.hF, R.id.hI, R.id.dV})
            assertTrue(contrast(((TextView) host.findViewById(id)).getCurrentTextColor(), background) >= 4.5);

        // a VIP member wears the membership's icon
        pianoMember("2");
        // showMineTab runs again after this sign-in, so the checks below read a newly built tab
        // for Bob, not Alice's.
        signIn("bob", "bob12345");
        showMineTab();
        assertEquals("Bob", text(R.id.hF));
        assertEquals(1, ((ViewGroup) host.findViewById(R.id.is)).getChildCount());
    }

    /** A request is the user's whose session it carries: Bob signing in on another phone leaves Alice's tab hers. */
    @Test
    public void twoUsersSignedInOneAfterTheOtherEachSeeTheirOwn() throws Exception {
        signIn("alice", "alice123");
        String api = backend.url() + "/codeindex.php?";
        // A separate client shares no cookies with the app, so it acts as Bob's second phone.
        OkHttpClient otherPhone = new OkHttpClient();
        String bobsSession;
        try (Response login = otherPhone.newCall(new Request.Builder().url(api + "d=ios&c=member&m=ios_sdk_login")
                .post(new FormBody.Builder().add("username", "bob").add("password", "bob12345").build()).build()).execute()) {
            // Keeps only the name=value pair before the first semicolon and drops the cookie's
            // attributes. The response must carry a Set-Cookie header, or this line throws.
            bobsSession = login.header("Set-Cookie").split(";")[0];
        }

        // The tab is built after Bob's login and still shows Alice, so the server picks the user
        // from the app's own session, not from the most recent login.
        showMineTab();
        assertEquals("Alice", text(R.id.hF));
        try (Response bobsInfo = otherPhone.newCall(new Request.Builder().url(api + "d=tan8&c=myself&m=my_info")
                .header("Cookie", bobsSession).build()).execute()) {
            assertTrue(bobsInfo.body().string().contains("\"webname\":\"Bob\""));
        }
    }

    @Test
    public void aNewUsersCountsAreWhatItPostedAndFollowed() {
        // a new account, registered with the code the server sent to its phone
        String member = backend.url() + "/codeindex.php?d=tan8&c=member&m=";
        // Registration takes three calls in this order: ask for a code, confirm it with the code
        // the server stored in phone_codes for that phone, then register.
        WebPages.fetch(member + "phoneCode&phone=13900000006");
        WebPages.fetch(member + "sendPhoneCode&phone=13900000006&code="
                + backend.store.first("phone_codes", "phone", "13900000006").get("code").getAsString());
        WebPages.fetch(member + "register&username=dora&phone=13900000006&password=dora1234");
        String uid = backend.store.first("users", "username", "dora").get("uid").getAsString();
        // it writes a post, follows alice and bob, and carol follows it
        JsonObject post = new JsonObject();
        post.addProperty("uid", uid);
        post.addProperty("fid", "60");
        post.addProperty("message", "Hello from dora");
        backend.store.insert("threads", post);
        // Each pair is (uid, by_uid). Dora is the uid in the first two rows, with users 1 and 2;
        // user 3 is the uid in the third, with dora as by_uid.
        for (String[] f : new String[][]{{uid, "1"}, {uid, "2"}, {"3", uid}}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", f[0]);
            follow.addProperty("by_uid", f[1]);
            backend.store.insert("follows", follow);
        }

        signIn("dora", "dora1234");
        showMineTab();
        ViewGroup counts = host.findViewById(R.id.ep);
        // Traced from the rows above: one thread gives 1 at child 0, the two rows with dora as uid
        // give 2 at child 3, and the one row with dora as by_uid gives 1 at child 4.
        assertEquals("1", ((TextView) ((ViewGroup) counts.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) ((ViewGroup) counts.getChildAt(3)).getChildAt(0)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) counts.getChildAt(4)).getChildAt(0)).getText().toString());
    }

    @Test
    public void loggedOutItAsksForLoginAndFillsInOnTheLoginBroadcast() {
        showMineTab();
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.cD).getVisibility());
        // The intent carries the LOGIN action rather than a component.
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, tap(R.id.u).getAction());

        // The tab is not rebuilt after this sign-in, so the changes checked below must come from
        // the fragment that is already showing.
        signIn("alice", "alice123");
        assertEquals(android.view.View.GONE, host.findViewById(R.id.cD).getVisibility());
        assertEquals("Alice", text(R.id.hF));
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        String uid = signIn("alice", "alice123");
        showMineTab();
        // Each tap consumes one started intent, so the assertions below need exactly one tap each
        // and stay in this order.
        Intent space = tap(R.id.bB);
        assertEquals(SpaceContentActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(uid, space.getStringExtra("uid"));
        assertEquals(MessageActivity.class.getName(), tap(R.id.fg).getComponent().getClassName());
        assertEquals(SettingPostActivity.class.getName(), tap(R.id.fb).getComponent().getClassName());
        Intent history = tap(R.id.ff);
        assertEquals(SettingDBActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(SettingDBActivity.TYPE_HISTORY, history.getIntExtra("type", 0));
        assertEquals(SettingDBActivity.TYPE_DOWNLOAD, tap(R.id.fd).getIntExtra("type", 0));
        assertEquals(Constants.pianoCoinUrl, tap(R.id.fi).getStringExtra("url"));
        assertEquals(VipConfig.getVipBuyActivity().getName(), tap(R.id.fo).getComponent().getClassName());
        assertEquals(VipBuyWebActivity.class.getName(), tap(R.id.fa).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(R.id.fk).getComponent().getClassName());
    }

    @Test
    public void followedPostsListsThePostsTheUserFollows() {
        String uid = signIn("alice", "alice123");
        // The collect rows are written before the tab is built, so the list has them when it first
        // loads.
        for (String tid : new String[]{"105", "103"}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("tid", tid);
            follow.addProperty("uid", uid);
            backend.store.insert("thread_collects", follow);
        }
        showMineTab();
        SettingPostActivity posts = open(tap(R.id.fb));
        waitUntil(() -> texts(posts).contains("Fingerstyle Blackbird, comments welcome")
                && texts(posts).contains("How do you practise sight reading every day?"));
        // A thread Alice did not collect must not appear, so the list holds only her collected
        // posts.
        assertFalse(texts(posts).contains("Which capo do you use for folk songs?"));
    }
}
