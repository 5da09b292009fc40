/*
 * Drives the update check from a fresh Home screen against the seeded backend. In the first test
 * the server offers version 1.1; tapping the dialog's positive button starts DownloadService with
 * the file's URL, and the test then runs that service itself to fetch the file, have it offered
 * for installation and post a 100% notification. The second test adds a release record with
 * version 1.0 to the store, and Home must then show no dialog at all.
 */
package lib.tan8.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: Home asks the server for a newer version, offers it, and DownloadService fetches its file. */
public class AppUpdateTest extends AppTest {

    private void openHome() {
        // FIRST_START_UP is set to false, so Home opens as on a later launch rather than a first
        // start.
        open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFileDownloaded() throws Exception {
        openHome();
        // The version request answers off the main thread, so the looper is idled until the offer
        // dialog is actually showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tan Music 1.1", shadowOf(offer).getTitle().toString());
        assertEquals("Sheets open faster and the tuner hears quieter strings.", shadowOf(offer).getMessage().toString());

        // The short settle lets the click's work on the main thread run before the started
        // services are read.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        Intent download;
        // The app may start other services before the download, so started intents are drained
        // until one carries EXTRA_URL; if none does, the loop reaches a null intent and the test
        // fails with an exception.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (download.getStringExtra(DownloadService.EXTRA_URL) == null);
        assertEquals(backend.url() + "/files/vip/tan8-1.1.apk", download.getStringExtra(DownloadService.EXTRA_URL));

        // Robolectric does not run started services, so the test builds DownloadService with the
        // found intent and delivers it as start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // the downloaded file is offered for installation
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File file = new File(new File(CommonConstant.getCacheDir(), "download"), "tan8-1.1.apk");
        assertEquals(Uri.fromFile(file), install.getData());
        // The saved file must match the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/vip/tan8-1.1.apk").toPath()), Files.readAllBytes(file.toPath()));
        // Notification id 2 is the one the test reads as the download's; its text of 100% marks
        // the finished download.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("100%", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theInstalledVersionIsNotOfferedAgain() {
        JsonObject current = new JsonObject();
        current.addProperty("version", "1.0");
        backend.store.insert("app_releases", current);
        openHome();
        // Two seconds give the version request time to answer; a null latest dialog means no offer
        // was ever shown.
        settle(2000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
