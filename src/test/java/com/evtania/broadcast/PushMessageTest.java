/*
 * Checks the push path end to end: a JPush message-received broadcast makes the app fetch the
 * user's messages from the backend, mark them delivered and set the badge on Home's last tab.
 * Opening a notification starts Home with the push's extra. When the app is not in front, told
 * either by the running tasks or, on newer systems, by its own process importance, a push also
 * posts a system notification. After each test the user is signed out and the
 * MessageNotificationUtil counts are cleared.
 */
package com.evtania.broadcast;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.util.MessageNotificationUtil;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import lib.tan8.util.LibCrossedLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: push messages. A push brings the user's new messages (a badge on Home), and its notification opens Home. */
public class PushMessageTest extends AppTest {

    @After
    public void signOut() {
        LibCrossedLogic.setLoginOut(app, null);
        // The counter singleton outlives a test, so without clearing it the next test's badge
        // would start from this test's count.
        MessageNotificationUtil.getInstance().clear();
    }

    private static Intent push(String title, String message) {
        // A message-received broadcast carrying the given title and message, with category
        // "com.tan" so it reaches this app's receiver.
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.tan")
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message);
    }

    private boolean delivered(String uid) {
        // True when each push_messages row for uid is marked delivered; a uid with no rows also
        // gives true.
        for (JsonObject m : backend.store.where("push_messages", "to_uid", uid))
            if (!m.get("delivered").getAsBoolean()) return false;
        return true;
    }

    @Test
    public void aPushShowsTheNewMessagesOnHomeAndItsNotificationOpensHome() {
        String uid = signIn("alice", "alice123");
        // the sign-in sent this device's push id to the server
        String device = JPushInterface.getRegistrationID(app);
        assertFalse(device.isEmpty());
        waitUntil(() -> backend.store.first("device_tokens", "registration_id", device) != null);
        assertEquals(uid, backend.store.first("device_tokens", "registration_id", device).get("uid").getAsString());

        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.eW);
        // The badge is the hj view inside the last child of eW, and it must be hidden before any
        // push arrives.
        TextView mineBadge = (TextView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.hj);
        assertTrue(mineBadge.getVisibility() != View.VISIBLE);

        app.sendBroadcast(push("Tan Music", "You have new messages"));
        // Alice's private message and system message
        waitUntil(() -> mineBadge.getVisibility() == View.VISIBLE);
        // After the fetch the badge reads "2" and each of Alice's push rows is marked delivered.
        assertEquals("2", mineBadge.getText().toString());
        assertTrue(delivered(uid));

        // Opening the notification must start Home with the same extra JSON and with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.tan")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_id\":\"501\"}"));
        Intent opened = nextStarted();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"msg_id\":\"501\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private JsonObject comment(String from, String commentId) {
        // A comment row addressed to uid "1" that starts undelivered, so the next push fetches it;
        // commentId fills both id fields and from names the commenting user.
        JsonObject m = new JsonObject();
        m.addProperty("to_uid", "1");
        m.addProperty("kind", "pl");
        m.addProperty("pl_id", commentId);
        m.addProperty("comment_hot_id", commentId);
        m.addProperty("comment_hot_uid", from);
        m.addProperty("type", "1");
        m.addProperty("delivered", false);
        return m;
    }

    @Test
    public void theCommentsOfEachPushAddUpOnHome() {
        signIn("alice", "alice123");
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.eW);
        TextView mineBadge = (TextView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.hj);
        app.sendBroadcast(push("Tan Music", "You have new messages"));
        waitUntil(() -> mineBadge.getVisibility() == View.VISIBLE && mineBadge.getText().toString().equals("2"));

        // Bob comments, then Carol comments
        backend.store.insert("push_messages", comment("2", "701"));
        // Each push adds the newly fetched comment to the badge: 2 becomes 3 after Bob's, then 4
        // after Carol's, so counts build up rather than being replaced.
        app.sendBroadcast(push("Tan Music", "Bob commented"));
        waitUntil(() -> mineBadge.getText().toString().equals("3"));
        backend.store.insert("push_messages", comment("3", "702"));
        app.sendBroadcast(push("Tan Music", "Carol commented"));
        waitUntil(() -> mineBadge.getText().toString().equals("4"));
    }

    @Test
    public void inTheBackgroundAPushAlsoShowsANotification() {
        String uid = signIn("bob", "bob12345");
        // One running task whose top activity belongs to another app makes this app count as being
        // in the background.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));

        app.sendBroadcast(push("Tan Music", "Alice follows you"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
        Notification shown = shadowOf(notifications).getNotification(0);
        // The notification carries the push's title and message, and its content intent opens
        // Home.
        assertEquals("Tan Music", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alice follows you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Bob's new fan is fetched too
        waitUntil(() -> delivered(uid) && MessageNotificationUtil.getInstance().getNewFansCount() == 1);
    }

    @Test
    public void onANewerSystemInTheBackgroundAPushShowsANotificationThatATapCloses() {
        // newer systems list only the app's own tasks; its process tells it is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        app.sendBroadcast(push("Tan Music", "Alice follows you"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).getNotification(0) != null);
        // On this path too the notification has FLAG_AUTO_CANCEL set, so a tap dismisses it.
        assertTrue((shadowOf(notifications).getNotification(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
