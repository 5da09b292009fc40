/*
 * Drives the home screen's sheet tab and the second-level pages its items and buttons start,
 * checking each page against rows of the backend store. Each test taps or opens a page, takes the
 * intent it starts with nextStarted, opens that intent and waits until the store's values appear
 * on screen. The signed-in user and the chosen instrument type are global state that these tests
 * change, so the @After method resets both. Native graphics and an 800dp height make the measured
 * layout positions and the drawn text colors real enough to assert on.
 */
package com.evtania.dynamicmode.secondgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.view.CellButtonTextNotify;
import com.evtania.view.TitleView;
import com.google.gson.JsonObject;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: module items and buttons open the second-level pages they name: a category's list
 * (SecoundDynamic1Activity), all albums of the chosen instrument (SecoundDynamic2Activity), and the
 * album and sheet detail pages (SecondDynamicDetailActivity) with header, collecting and discussion.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class SecondLevelPagesTest extends AppTest {

    /**
     * Runs after every test because the first test switches the instrument to guitar and several
     * tests sign in; later tests expect a signed-out user and piano albums.
     */
    @After
    public void signOutAndBackToPiano() {
        LibCrossedLogic.setLoginOut(app, null);
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_PIANO_INT);
    }

    /**
     * Child 1 of the bottom bar opens the sheet tab; the wait for exactly two pager pages makes
     * sure the index passed to setCurrentItem names a page (0 is used for categories, 1 for
     * albums).
     */
    private HomeActivity openSheetTab(int page) {
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(1).performClick();
        ViewPager pager = (ViewPager) home.findViewById(id("view_pager"));
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(page);
        return home;
    }

    /** Taps the shown text, as a finger on it would: the nearest view around it that takes taps gets it. */
    private void tap(Activity a, String text) {
        // The text must be on screen before find can locate its view, so the tap waits for it
        // first.
        waitUntil(() -> texts(a).contains(text));
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Keeps the store's row order: containsAll checks ignore it, but the indexOf comparison of
     * comments depends on it.
     */
    private List<String> column(List<JsonObject> rows, String column) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(row.get(column).getAsString());
        return out;
    }

    /**
     * The request is appended as the m parameter, and callers put extra parameters inside it, e.g.
     * "get_album_info&album_id=8001" ends the URL with "&m=get_album_info&album_id=8001".
     */
    private String api(String request) {
        return backend.url() + "/codeindex.php?d=admin&c=manage&m=" + request;
    }

    /**
     * The "page" extra carries a BannerImageEventHandler event id: these tests use
     * openErjiJumpViewSpecialInfo for album pages and openNewErJiDetailTwoContainView for sheet
     * pages.
     */
    private Intent detailPage(String url, String eventId) {
        return new Intent(app, SecondDynamicDetailActivity.class).putExtra("url", url).putExtra("page", eventId);
    }

    @Test
    public void aCategoryAndTheAlbumsButtonOpenTheirLists() {
        HomeActivity home = openSheetTab(0);
        JsonObject category = backend.store.first("view_categories", "name", "Classical");
        tap(home, "Classical");
        Intent list = nextStarted();
        assertEquals(SecoundDynamic1Activity.class.getName(), list.getComponent().getClassName());
        assertEquals("Classical", list.getStringExtra("title"));
        Activity classical = open(list);
        // The expected items are looked up by the category's id, not its name.
        List<String> items = column(backend.store.where("category_items", "category_id", category.get("id").getAsString()), "title");
        waitUntil(() -> texts(classical).containsAll(items));
        assertTrue(texts(classical).contains("Classical"));

        // The albums' button opens all albums, of the instrument chosen
        HomeActivity albumsTab = openSheetTab(1);
        tap(albumsTab, "All albums");
        Intent all = nextStarted();
        assertEquals(SecoundDynamic2Activity.class.getName(), all.getComponent().getClassName());
        // With piano as the default type, every piano title must show and the guitar titles must
        // not all show.
        List<String> piano = column(backend.store.where("albums", "yuepu_type", CommonConstant.TYPE_PIANO), "title");
        List<String> guitar = column(backend.store.where("albums", "yuepu_type", CommonConstant.TYPE_GUITAR), "title");
        Activity pianoAlbums = open(all);
        waitUntil(() -> texts(pianoAlbums).containsAll(piano));
        assertFalse(texts(pianoAlbums).containsAll(guitar));

        // The same intent is reopened, so the changed global instrument type is the only
        // difference between the two pages.
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_GUITAR_INT);
        Activity guitarAlbums = open(all);
        waitUntil(() -> texts(guitarAlbums).containsAll(guitar));
        // Stricter than the piano check: not one piano title may appear among the guitar albums.
        for (String title : piano) assertFalse(texts(guitarAlbums).contains(title));
    }

    @Test
    public void allAlbumsWithoutModulesShowTheEmptyView() {
        // With the piano album modules removed, the empty view "fs" must show while "cX" stays
        // gone.
        backend.store.delete("dynamic_modules", "type_id", "albums_piano");
        Activity albums = open(new Intent(app, SecoundDynamic2Activity.class).putExtra("url", api("get_album_page")).putExtra("title", "Albums"));
        waitUntil(() -> albums.findViewById(id("fs")).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, albums.findViewById(id("cX")).getVisibility());
    }

    @Test
    public void anAlbumOpensItsDetailAndItsSheetsTheirs() {
        HomeActivity home = openSheetTab(1);
        JsonObject album = backend.store.first("albums", "title", "Romantic piano");
        tap(home, "Romantic piano");
        Intent detail = nextStarted();
        assertEquals(SecondDynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(BannerImageEventHandler.openErjiJumpViewSpecialInfo, detail.getStringExtra("page"));

        // The album's header, its sheets and its discussion
        Activity albumPage = open(detail);
        List<String> shown = new ArrayList<>();
        shown.add(album.get("title").getAsString());
        shown.add(album.get("author").getAsString());
        shown.add(album.get("info").getAsString());
        // yuepu_ids is a comma-separated list of sheet ids; each id is looked up so its title is
        // expected on the page.
        for (String id : album.get("yuepu_ids").getAsString().split(","))
            shown.add(backend.store.first("yuepu", "id", id).get("title").getAsString());
        // Album comments are tied to the album through the tid field.
        shown.addAll(column(backend.store.where("yuepu_comments", "tid", album.get("id").getAsString()), "message"));
        waitUntil(() -> texts(albumPage).containsAll(shown));

        // A sheet of the album opens its own detail: header and the comments, newest first
        JsonObject sheet = backend.store.first("yuepu", "title", "Moonlight Sonata");
        tap(albumPage, "Moonlight Sonata");
        Intent sheetDetail = nextStarted();
        assertEquals(SecondDynamicDetailActivity.class.getName(), sheetDetail.getComponent().getClassName());
        assertEquals(BannerImageEventHandler.openNewErJiDetailTwoContainView, sheetDetail.getStringExtra("page"));
        Activity sheetPage = open(sheetDetail);
        List<String> comments = column(backend.store.where("yuepu_comments", "tid", sheet.get("id").getAsString()), "message");
        waitUntil(() -> texts(sheetPage).containsAll(comments));
        List<String> texts = texts(sheetPage);
        // The single sheet row is wrapped in a list only so column can pull its title.
        assertTrue(texts.containsAll(column(java.util.Collections.singletonList(sheet), "title")));
        assertTrue(texts.contains(sheet.get("singer").getAsString()) && texts.contains(sheet.get("info").getAsString()));
        // The store's second comment must be listed above its first, so the page shows these two
        // in reverse store order; the sheet needs at least two comments or get(1) throws.
        assertTrue(texts.indexOf(comments.get(1)) < texts.indexOf(comments.get(0)));
        // The "ho" button's badge text carries the comment count, e.g. three stored comments give
        // "3".
        assertEquals(String.valueOf(comments.size()), ((CellButtonTextNotify) sheetPage.findViewById(id("ho"))).getNotifyText());

        // The Play button shows whole on the screen and opens the sheet in the player
        View play = (View) find(sheetPage.getWindow().getDecorView(), "Play").getParent();
        int[] at = new int[2];
        play.getLocationOnScreen(at);
        // The button's left edge must be at or past zero and its right edge within the window's
        // width, so it is not cut off at either side.
        assertTrue(at[0] >= 0 && at[0] + play.getWidth() <= sheetPage.getWindow().getDecorView().getWidth());
        // The header's lines and button labels are drawn readable, and the header holds its buttons and info line
        ViewGroup header = (ViewGroup) play.getParent();
        for (String t : new String[]{sheet.get("singer").getAsString(), sheet.get("info").getAsString(), "Play", "Karaoke"})
            assertEquals(0xff, Color.alpha(((TextView) find(header, t)).getCurrentTextColor()));
        // Both bottoms must stay within the header's height, so neither the button nor the info
        // line is clipped at the bottom.
        assertTrue(play.getBottom() <= header.getHeight() && find(header, sheet.get("info").getAsString()).getBottom() <= header.getHeight());
        play.performClick();
        assertEquals(MusicPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The title bar's share icon offers the sheet's page
        ((TitleView) sheetPage.findViewById(id("ae"))).mIv_share.performClick();
        // The share popup is the application's latest popup; it must be showing and hold the "eB"
        // view.
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share != null && share.isShowing() && share.getContentView().findViewById(id("eB")) != null);
    }

    @Test
    public void aSheetUploadersHeartsShowInTheirRowBesideTheName() {
        // The uploader's heart images sit in the header's heart row, and the name then takes color p
        Activity album = open(detailPage(api("get_album_info&album_id=8001"), BannerImageEventHandler.openErjiJumpViewSpecialInfo));
        tap(album, "Clair de Lune");
        Activity sheetPage = open(nextStarted());
        waitUntil(() -> texts(sheetPage).contains("Tan editors"));
        TextView uploader = (TextView) find(sheetPage.getWindow().getDecorView(), "Tan editors");
        // The heart row is found by id 20 under the uploader name's parent and must hold two heart
        // images.
        LinearLayout hearts = (LinearLayout) ((View) uploader.getParent()).findViewById(20);
        assertEquals(2, hearts.getChildCount());
        // When hearts are shown, the name's text color must equal color resource p.
        assertEquals(app.getResources().getColor(com.tan.R.color.p), uploader.getCurrentTextColor());
    }

    @Test
    public void theCommentsButtonOfARemovedSheetTakesATap() {
        // Sheet 9999 is opened as the removed sheet; after the page settles, a tap on the comments
        // button must not finish the activity.
        Activity page = open(detailPage(api("get_yuepu_info&yuepu_id=9999"), BannerImageEventHandler.openNewErJiDetailTwoContainView));
        settle(500);
        page.findViewById(id("ho")).performClick();
        assertFalse(page.isFinishing());
    }

    /**
     * Tapping "hE" opens the comment box as a popup; the short settle lets it show before the
     * application's latest popup is read.
     */
    private PopupWindow openCommentBox(Activity page) {
        page.findViewById(id("hE")).performClick();
        settle(100);
        PopupWindow pad = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pad);
        assertTrue(pad.isShowing());
        return pad;
    }

    /**
     * The input and send button ids come from the lantavel library's resources, not the app's.
     */
    private void send(PopupWindow pad, String text) {
        ((EditText) pad.getContentView().findViewById(com.lantavel.R.id.et_msg)).setText(text);
        pad.getContentView().findViewById(com.lantavel.R.id.btn_send).performClick();
    }

    @Test
    public void aSignedInUserCommentsAndCollects() {
        signIn("alice", "alice123");
        String sheetId = "1101";
        // Counted before the page opens, so after one post the badge must read before + 1.
        int before = backend.store.where("yuepu_comments", "tid", sheetId).size();
        Activity sheetPage = open(detailPage(api("get_yuepu_info&yuepu_id=" + sheetId), BannerImageEventHandler.openNewErJiDetailTwoContainView));
        CellButtonTextNotify count = (CellButtonTextNotify) sheetPage.findViewById(id("ho"));
        // Waiting for both the badge count and the "Comments" label makes sure the page has loaded
        // before the comment box is opened.
        waitUntil(() -> String.valueOf(before).equals(count.getNotifyText()) && texts(sheetPage).contains("Comments"));

        PopupWindow pad = openCommentBox(sheetPage);
        send(pad, "Played it at my recital");
        assertFalse(pad.isShowing());
        waitUntil(() -> texts(sheetPage).contains("Played it at my recital"));
        JsonObject posted = backend.store.first("yuepu_comments", "message", "Played it at my recital");
        assertEquals(sheetId, posted.get("tid").getAsString());
        // The stored comment carries the signed-in user's uid, expected here as "1".
        assertEquals("1", posted.get("uid").getAsString());
        assertTrue(texts(sheetPage).contains("Alice"));
        assertEquals(String.valueOf(before + 1), count.getNotifyText());

        // A tap on another's comment answers it
        JsonObject bobs = backend.store.first("yuepu_comments", "username", "Bob");
        tap(sheetPage, bobs.get("message").getAsString());
        settle(100);
        PopupWindow reply = shadowOf(app).getLatestPopupWindow();
        // A tap on Bob's comment must open a new popup, not the first comment box again.
        assertTrue(reply != pad && reply.isShowing());
        send(reply, "Thanks, it does");
        waitUntil(() -> backend.store.first("yuepu_comments", "message", "Thanks, it does") != null);
        JsonObject answer = backend.store.first("yuepu_comments", "message", "Thanks, it does");
        // The answer stores the id and name of the comment it replies to.
        assertEquals(bobs.get("id").getAsString(), answer.get("reply_comment_id").getAsString());
        assertEquals("Bob", answer.get("reply_username").getAsString());
        // The shown line must mention Bob and end with the reply text, which allows any prefix
        // that names the user being answered.
        waitUntil(() -> {
            for (String t : texts(sheetPage)) if (t.contains("Bob") && t.endsWith("Thanks, it does")) return true;
            return false;
        });

        // Collecting the album: the server keeps it, and the page shows it when opened again
        String albumUrl = api("get_album_info&album_id=8001");
        Activity albumPage = open(detailPage(albumUrl, BannerImageEventHandler.openErjiJumpViewSpecialInfo));
        View collect = albumPage.findViewById(id("hn"));
        waitUntil(() -> texts(albumPage).contains("Romantic piano"));
        assertFalse(collect.isSelected());
        collect.performClick();
        waitUntil(collect::isSelected);
        JsonObject row = backend.store.first("yuepu_collects", "yid", "8001");
        assertEquals("1", row.get("uid").getAsString());
        assertEquals(1, row.get("album").getAsInt());
        Activity again = open(detailPage(albumUrl, BannerImageEventHandler.openErjiJumpViewSpecialInfo));
        waitUntil(() -> again.findViewById(id("hn")).isSelected());
        again.findViewById(id("hn")).performClick();
        waitUntil(() -> !again.findViewById(id("hn")).isSelected());
        assertNull(backend.store.first("yuepu_collects", "yid", "8001"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndASignedOutUserIsAskedToLogIn() {
        String url = api("get_yuepu_info&yuepu_id=1101");
        // Signed out, the comment button must not open a popup but an alert whose positive button
        // starts the login action.
        Activity signedOut = open(detailPage(url, BannerImageEventHandler.openNewErJiDetailTwoContainView));
        waitUntil(() -> texts(signedOut).contains("Comments"));
        signedOut.findViewById(id("hE")).performClick();
        settle(100);
        // Passes only if no popup at all has been shown in this test so far.
        assertNull(shadowOf(app).getLatestPopupWindow());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());

        signIn("alice", "alice123");
        // Counts the whole comments table, so a stray comment on any sheet would also fail the
        // test.
        int before = backend.store.table("yuepu_comments").size();
        Activity page = open(detailPage(url, BannerImageEventHandler.openNewErJiDetailTwoContainView));
        waitUntil(() -> texts(page).contains("Comments"));
        String count = ((CellButtonTextNotify) page.findViewById(id("ho"))).getNotifyText();
        PopupWindow pad = openCommentBox(page);
        // Whitespace-only text closes the box, yet no row may be stored and the badge must stay
        // the same.
        send(pad, "   ");
        assertFalse(pad.isShowing());
        // The settle gives any request time to reach the store before the counts are compared.
        settle(500);
        assertEquals(before, backend.store.table("yuepu_comments").size());
        assertEquals(count, ((CellButtonTextNotify) page.findViewById(id("ho"))).getNotifyText());
    }
}
