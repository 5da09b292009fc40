/*
 * Exercises the settings screen against the test backend while signed in as the seeded user with
 * uid 1. Profile rows open EditUserActivity, whose result is handed back by hand. Reopened screens
 * and backend rows then prove what was saved. Other tests follow the avatar through the gallery
 * pick and crop results, change the password on FindBackPwdActivity, log out, and clear the cache
 * folder while the files directory stays. Screens load the profile asynchronously, so each test
 * waits on a visible change before asserting, and the login is cleared after every test.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.ui.fragment.MineFragment;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the settings screen (profile, avatar, password, cache, log out) and EditUserActivity. */
public class ProfileSettingsTest extends AppTest {
    @After
    public void signOut() {
        LibCrossedLogic.setLoginOut(app, null);
    }

    /** SettingActivity as the MINE tab opens it, once it shows the user's profile. */
    private SettingActivity settings() {
        SettingActivity screen = open(new Intent(app, SettingActivity.class));
        // The profile arrives asynchronously. An empty dP means it has not been applied yet, and
        // asserting earlier would read blank fields.
        waitWithTime(() -> ((TextView) screen.findViewById(R.id.dP)).getText().length() > 0);
        return screen;
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a profile row, edits on EditUserActivity, and hands its result back to the settings screen. */
    private void edit(SettingActivity screen, int row, java.util.function.Consumer<EditUserActivity> change) {
        screen.findViewById(row).performClick();
        // The started-for-result intent is kept so that receiveResult can later match the editor's
        // answer to this request.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EditUserActivity editor = open(started.intent);
        change.accept(editor);
        waitWithTime(editor::isFinishing);
        // Robolectric does not carry the editor's result to the settings screen between activities
        // the test opened. Without this call the row would keep its old value.
        shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aProfileEditShowsAfterReopening() {
        signIn("alice", "alice123");
        SettingActivity screen = settings();
        assertEquals("Alice", text(screen, R.id.dP));
        assertEquals("Learning the piano", text(screen, R.id.dU));

        // Each edit waits until the editor finishes before the next one starts. The name field
        // must open holding the current name.
        edit(screen, R.id.cJ, e -> {
            assertEquals("Alice", ((EditText) e.findViewById(R.id.hX)).getText().toString());
            ((EditText) e.findViewById(R.id.hX)).setText("Alicia");
            e.findViewById(R.id.C).performClick();
        });
        edit(screen, R.id.cM, e -> {
            ((EditText) e.findViewById(R.id.hY)).setText("Plays Chopin");
            e.findViewById(R.id.C).performClick();
        });
        // This row changes with a single tap on cn. Its outcome is checked below through dT on the
        // reopened screen and through the gender stored on the backend.
        edit(screen, R.id.cL, e -> e.findViewById(R.id.cn).performClick());
        assertEquals("Alicia", text(screen, R.id.dP));

        // A fresh screen reads the profile again, so these checks prove the edits were stored and
        // not only shown.
        SettingActivity again = settings();
        assertEquals("Alicia", text(again, R.id.dP));
        assertEquals("Plays Chopin", text(again, R.id.dU));
        assertEquals(app.getString(R.string.bN), text(again, R.id.dT));
        JsonObject alice = backend.store.first("users", "uid", "1");
        assertEquals("0", alice.get("gender").getAsString());
    }

    @Test
    public void aNameAnotherUserShowsIsRefused() {
        signIn("alice", "alice123");
        SettingActivity screen = settings();
        screen.findViewById(R.id.cJ).performClick();
        EditUserActivity editor = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        ((EditText) editor.findViewById(R.id.hX)).setText("Bob");
        // Counting toasts before the tap lets the wait notice a new toast rather than one left
        // from earlier.
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.C).performClick();
        waitWithTime(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("this name is taken", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the editor open and the stored name unchanged.
        assertFalse(editor.isFinishing());
        assertEquals("Alice", backend.store.first("users", "uid", "1").get("webname").getAsString());
    }

    @Test
    public void theAvatarComesFromTheGalleryThroughTheCropper() {
        signIn("alice", "alice123");
        SettingActivity screen = settings();
        screen.findViewById(R.id.cK).performClick();
        // Tapping cK opens a popup window; dQ inside it starts the gallery pick for a result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dQ).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // Answering the pick with a content URI must start the crop action on that same URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(chosen, crop.intent.getData());

        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        // The cropped bitmap comes back in the "data" extra, and the test then waits for the
        // upload to appear on the backend row as avatar_data.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitWithTime(() -> backend.store.first("users", "uid", "1").has("avatar_data"));
        String avatar = backend.store.first("users", "uid", "1").get("avatar").getAsString();
        assertTrue(avatar.startsWith(backend.url()));

        waitWithTime(() -> ((ImageView) screen.findViewById(R.id.bv)).getDrawable() != null);
        boolean told = false;
        // Every broadcast sent so far is checked. The or-assignment keeps one match from being
        // lost to later intents that do not match.
        for (Intent i : shadowOf(app).getBroadcastIntents()) told |= MineFragment.ACTION_PHOTO_CHANGED.equals(i.getAction());
        assertTrue(told);
    }

    @Test
    public void thePasswordIsChangedFromTheSettings() {
        signIn("alice", "alice123");
        settings().findViewById(R.id.cH).performClick();
        FindBackPwdActivity change = open(nextStarted());
        ((EditText) change.findViewById(R.id.hZ)).setText("alice789");
        change.findViewById(R.id.s).performClick();
        waitWithTime(change::isFinishing);
        // After the change, the saved password preference is gone.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("password", null));

        // Signing in with the new password must succeed and return "1", the uid read in the other
        // tests.
        assertEquals("1", signIn("alice", "alice789"));
    }

    @Test
    public void logOutClearsTheUser() {
        signIn("alice", "alice123");
        SettingActivity screen = settings();
        screen.findViewById(R.id.cI).performClick();
        // The login flag and the stored user info are already cleared right after the tap, before
        // the screen finishes. The backend sessions table is checked last.
        assertFalse(LibCrossedLogic.isLogin());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("spaceUserInfo", null));
        waitWithTime(screen::isFinishing);
        assertTrue(backend.store.table("sessions").isEmpty());
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws IOException {
        signIn("alice", "alice123");
        // The cache folder is created if it is absent and gets a 2048-byte file that the clear
        // action must remove.
        File dir = new File(CommonConstant.getCacheDir(), "cache");
        dir.mkdirs();
        File cached = new File(dir, "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        settings().findViewById(R.id.eg).performClick();
        waitWithTime(() -> !cached.exists());
    }

    @Test
    public void clearCacheKeepsTheAppsOwnFiles() throws IOException {
        signIn("alice", "alice123");
        File saved = new File(app.getFilesDir(), "saved.bin");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[2048]);
        }
        File dir = new File(CommonConstant.getCacheDir(), "cache");
        dir.mkdirs();
        File cached = new File(dir, "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        settings().findViewById(R.id.eg).performClick();
        waitWithTime(() -> !cached.exists());
        // The cached file disappearing may not end the clearing, so another 500 ms pass before the
        // file in the files directory is checked.
        settle(500);
        assertTrue(saved.exists());
    }
}
