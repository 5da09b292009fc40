/*
 * Checks that tapping a sheet link opens the player with the sheet downloaded into the cache, and
 * that a paid sheet, a sheet the server no longer has for a member, and an uncached sheet while
 * offline all leave no screen started. Each test starts from tapSheet, which builds a host
 * activity and dispatches the open_piano jump. openPlayer then checks the started intent, opens it
 * and records the player so leavePlayers can back out of it. The cache directory and the backend's
 * sheet store are shared state: aCachedSheetOpensOffline needs the first open to write the files
 * before the store row is deleted and the network dropped.
 */
package com.lorlenor.yp;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.FileUtil;
import com.lorlenor.view.PianoPlayerViewFiller;
import com.lorlenor.view.sheet.Page;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.vip.util.VipCheckCaller;
import lib.tan8.vip.util.VipConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job "get a sheet": the router's open_piano downloads the sheet into the cache and opens the player. */
public class GetSheetTest extends AppTest {
    /**
     * The activity the last tap was dispatched from; the VIP test reads what this same instance
     * started for result.
     */
    private Activity host;
    private final List<MusicPlayerActivity> players = new ArrayList<>();

    /** Taps a sheet whose link is the router's open_piano, as the sheet lists do. */
    private void tapSheet(String id) {
        // The home screen (a BSFrgActivity) loads the native library before any sheet is opened.
        System.loadLibrary("clib");
        // A plain, fully set-up Activity is the screen the jump is dispatched from, kept in host
        // for later inspection.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The sheet id goes in as the jump's argument; openPlayer checks that it comes back as the
        // musicId extra.
        BannerImageEventHandler.dispatchJump(host, "open_piano", id, null, null, null, null);
    }

    /**
     * Asserting the target class and the musicId before opening makes a wrong route fail here, not
     * later as a bad cast or a null.
     */
    private MusicPlayerActivity openPlayer(String id) {
        tapSheet(id);
        Intent next = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("musicId"));
        MusicPlayerActivity player = open(next);
        players.add(player);
        return player;
    }

    /** Leaves each player with the back key, which stops its playback. */
    @After
    public void leavePlayers() {
        // A player that is already finishing, such as one left earlier in the same test, gets no
        // second back key.
        for (MusicPlayerActivity player : players)
            if (!player.isFinishing()) player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The sheet view's first page slot: it shows page 0, decoded from the cached page image. */
    private void assertFirstPageShown(MusicPlayerActivity player) {
        // The first child of the player's content root is cast to the sheet view filler; the page
        // slots are reached through it.
        PianoPlayerViewFiller view = (PianoPlayerViewFiller) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        Page first = view.sheetView.pages.getPageArr()[0];
        assertEquals(0, first.getN());
        // isShown is awaited first so the drawable read next belongs to the shown page; 320 by 200
        // is the expected size of that page image.
        waitUntil(first::isShown);
        assertEquals(320, first.getDrawable().getIntrinsicWidth());
        assertEquals(200, first.getDrawable().getIntrinsicHeight());
    }

    private void goOffline() {
        // With no active network info the connectivity manager reports no connection, which leads
        // the app into its offline branches.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void openPianoDownloadsTheSheetAndShowsItsFirstPage() {
        MusicPlayerActivity player = openPlayer("1");
        assertFirstPageShown(player);
        assertTrue(texts(player).contains("Little Steps"));
        // The sheet file and its two numbered part files must each exist with some content; a
        // missing file has length 0 and fails here.
        for (String f : new String[]{"1.yp", "1_0_.yp", "1_1_.yp"})
            assertTrue(f, new File(CommonConstant.getCacheDir(), f).length() > 0);
        // Opening the sheet counts a view on the server: after one open, the backend's row for
        // sheet 1 reads views "1".
        assertEquals("1", backend.store.first("sheets", "id", 1).get("views").getAsString());
    }

    @Test
    public void aPaidSheetShowsTheVipDialogAndDoesNotOpen() {
        tapSheet("2");
        // Requiring R.id.ag in the latest dialog picks out the VIP dialog from any other dialog
        // shown before it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ag) != null);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        // After 300 ms of settling, nothing has been started and part file 2_0_ is missing or
        // empty, so the paid sheet was neither opened nor downloaded.
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(new File(CommonConstant.getCacheDir(), "2_0_.yp").length() == 0);
        // "Become VIP" leads to the VIP purchase screen.
        vip.findViewById(R.id.ag).performClick();
        // The purchase screen is started for result from host, the activity the jump came from.
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void aCachedSheetOpensOffline() {
        openPlayer("1");
        leavePlayers();
        // With the server row deleted and the network off, the second open can only use the files
        // the first open cached.
        backend.store.delete("sheets", "id", 1);
        goOffline();
        assertFirstPageShown(openPlayer("1"));
    }

    @Test
    public void forAPianoMemberASheetTheServerNoLongerHasDoesNotOpen() {
        pianoMember("2");
        signIn("bob", "bob12345");
        // The tap waits for the VIP data to arrive after sign-in, so that it takes the member
        // path.
        waitUntil(() -> VipConfig.currentVipData != null);
        backend.store.delete("sheets", "id", 1);
        tapSheet("1");
        // String.valueOf turns a missing toast into "null" rather than throwing, so the condition
        // stays false until the toast ending in string C appears.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(app.getString(R.string.C)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Signing out and clearing the static VIP data return to a guest, so later tests do not
        // inherit the membership.
        LibCrossedLogic.setLoginOut(app, null);
        VipCheckCaller.clearVipData();
    }

    @Test
    public void clearingASheetsCacheKeepsTheSheetsWhoseIdsBeginTheSame() throws IOException {
        File dir = CommonConstant.getCacheDir();
        // Ids 1 and 12 share a leading digit; createNewFile returning true shows each file was
        // new.
        for (String f : new String[]{"1.yp", "1_0_.yp", "12.yp", "12_0_.yp"}) assertTrue(new File(dir, f).createNewFile());
        // Only the files of sheet 1 may go; matching names by prefix alone would also delete those
        // of 12.
        FileUtil.deleteCacheFiles(1);
        assertFalse(new File(dir, "1.yp").exists() || new File(dir, "1_0_.yp").exists());
        assertTrue(new File(dir, "12.yp").exists() && new File(dir, "12_0_.yp").exists());
    }

    @Test
    public void theSheetDownloadDialogIsBuiltAgainWhenItsScreenIsRecreated() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        com.ralvora.piano.yp.GetYpFragment.showGetYpDialog(screen.get().getFragmentManager(), 1,
                com.ralvora.piano.yp.GetYpTask.FLAG_DOWNLOAD, null, screen.get());
        screen.get().getFragmentManager().executePendingTransactions();
        // Rotation: the framework rebuilds the dialog through the fragment's no-argument constructor.
        screen.recreate();
        // The fragment is looked up by its tag after recreate; its dialog showing proves it was
        // rebuilt.
        DialogFragment rebuilt = (DialogFragment) screen.get().getFragmentManager().findFragmentByTag("getYpDialog");
        assertTrue(rebuilt.getDialog().isShowing());
        // The dialog is dismissed before teardown so it does not outlive the screen.
        rebuilt.dismissAllowingStateLoss();
        screen.pause().stop().destroy();
    }

    @Test
    public void offlineASheetNotInTheCacheDoesNotOpen() {
        goOffline();
        tapSheet("1");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Only the short duration of the toast is checked, not its text.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
