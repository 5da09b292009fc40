/*
 * Reads posts, topics and user spaces from the test backend and compares each screen with the
 * backend rows. Each test opens a screen through intent extras and waits until the expected texts
 * appear. It then taps views and waits for both the screen and the store to show the change: a new
 * reply, a like, a collect, a deletion or a follow. Texts are matched with endsWith, because a
 * reply to a reply shows other text before its message.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.evtania.ui.TopicDetailActivity;
import com.evtania.view.CellButtonTextNotify;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a post with its replies, likes and copy; a topic; a user's space with following. */
@Config(qualifiers = "h1200dp")
public class ReadPostTest extends AppTest {

    /**
     * Collects the message of every stored reply with the given tid, in the store's order. The
     * list is empty when there are none.
     */
    private List<String> replies(String tid) {
        List<String> out = new ArrayList<>();
        for (JsonObject r : backend.store.where("thread_replies", "tid", tid)) out.add(r.get("message").getAsString());
        return out;
    }

    /** A text on the screen is or ends with the given one (a reply to a reply shows who it answers first). */
    static boolean shows(Activity a, String text) {
        // True as soon as any text ends with the given one, so " · 6 views" also matches a longer
        // line. False on a screen with no texts.
        for (String t : texts(a)) if (t.endsWith(text)) return true;
        return false;
    }

    @Test
    public void aPostOpensWithItsRepliesAndTakesANewOne() {
        signIn("alice", "alice123");
        Activity page = open(new Intent(app, MsgDetailActivity.class).putExtra(MsgDetailActivity.FIELD_TID, "101"));
        JsonObject post = backend.store.first("threads", "id", "101");
        List<String> replies = replies("101");
        // The post and every reply load asynchronously; all of them must show before the likes
        // count is read.
        waitUntil(() -> shows(page, post.get("message").getAsString()) && replies.stream().allMatch(r -> shows(page, r)));
        CellButtonTextNotify likes = (CellButtonTextNotify) page.findViewById(id("hD"));
        // In the fixture, post 101 starts with two likes.
        assertEquals("2", likes.getNotifyText());

        page.findViewById(id("hE")).performClick();
        // The reply pad is a popup window; settling gives it time to exist before it is fetched.
        settle(100);
        PopupWindow pad = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pad);
        ((EditText) pad.getContentView().findViewById(com.lantavel.R.id.et_msg)).setText("Lovely touch on the left hand");
        pad.getContentView().findViewById(com.lantavel.R.id.btn_send).performClick();
        waitUntil(() -> backend.store.first("thread_replies", "message", "Lovely touch on the left hand") != null);
        JsonObject reply = backend.store.first("thread_replies", "message", "Lovely touch on the left hand");
        // The stored reply must carry tid 101 and the signed-in uid 1.
        assertEquals("101", reply.get("tid").getAsString());
        assertEquals("1", reply.get("uid").getAsString());
        waitUntil(() -> shows(page, "Lovely touch on the left hand"));

        // A like counts at once and is kept; a long press on the text offers to copy it
        page.findViewById(id("hD")).performClick();
        // The count goes from 2 to 3 on the screen, and three praise rows for tid 101 must be
        // stored.
        waitUntil(() -> "3".equals(likes.getNotifyText()));
        assertEquals(3, backend.store.where("thread_praises", "tid", "101").size());
        page.findViewById(id("hs")).performLongClick();
        // Tapping K in the long-press dialog copies, so the clipboard must then hold the post's
        // whole message.
        ShadowDialog.getLatestDialog().findViewById(id("K")).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(post.get("message").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPostShowsHowOftenItWasViewed() {
        Activity page = open(new Intent(app, MsgDetailActivity.class).putExtra(MsgDetailActivity.FIELD_TID, "102"));
        waitUntil(() -> shows(page, backend.store.first("threads", "id", "102").get("message").getAsString()));
        // Nobody is signed in here. The view count is the end of a longer line, which shows
        // matches with endsWith.
        assertTrue(shows(page, " · 6 views"));
    }

    @Test
    public void onlyTheWriterDeletesAPostAndOthersCollectIt() {
        signIn("alice", "alice123");
        // Bob's post: no delete; collecting it is kept
        Activity bobs = open(new Intent(app, MsgDetailActivity.class).putExtra(MsgDetailActivity.FIELD_TID, "102"));
        waitUntil(() -> shows(bobs, backend.store.first("threads", "id", "102").get("message").getAsString()));
        // Post 102 was written by another user, so its hq view stays GONE for uid 1.
        assertEquals(View.GONE, bobs.findViewById(id("hq")).getVisibility());
        View collect = bobs.findViewById(id("hn"));
        assertTrue(!collect.isSelected());
        collect.performClick();
        // The selected state flips only once the collect request returns, and the stored collect
        // row must carry uid 1.
        waitUntil(collect::isSelected);
        assertEquals("1", backend.store.first("thread_collects", "tid", "102").get("uid").getAsString());

        // her own post: deleted after she confirms
        Activity own = open(new Intent(app, MsgDetailActivity.class).putExtra(MsgDetailActivity.FIELD_TID, "104"));
        // Post 104 was written by uid 1, so hq becomes shown once the post has loaded.
        waitUntil(() -> own.findViewById(id("hq")).isShown());
        own.findViewById(id("hq")).performClick();
        // The confirm dialog is built after the tap; settling gives it time to exist before it is
        // fetched.
        settle(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete post", shadowOf(confirm).getTitle().toString());
        assertEquals("Delete this post?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming closes the page and removes thread 104 from the backend.
        waitUntil(own::isFinishing);
        assertNull(backend.store.first("threads", "id", "104"));
    }

    @Test
    public void aTopicListsItsPostsAndASpaceItsCountsWhichFollowingChanges() {
        signIn("alice", "alice123");
        Activity topic = open(new Intent(app, TopicDetailActivity.class).putExtra("fid", "61").putExtra("forum_name", "Covers"));
        List<String> covers = new ArrayList<>();
        for (JsonObject t : backend.store.where("threads", "fid", "61")) covers.add(t.get("message").getAsString());
        // Every stored thread with fid 61 must appear, and the forum_name extra must show as well.
        waitUntil(() -> texts(topic).containsAll(covers));
        assertTrue(texts(topic).contains("Covers"));

        // Carol's space: one post, one follow (Alice), no fans yet
        SpaceContentActivity space = open(new Intent(app, SpaceContentActivity.class).putExtra("uid", "3"));
        LinearLayout tabs = (LinearLayout) space.findViewById(id("ep"));
        waitUntil(() -> "Carol".equals(((TextView) space.findViewById(id("hF"))).getText().toString()));
        // In the fixture, tabs 0, 3 and 4 of uid 3's space read 1, 1 and 0.
        assertEquals(Arrays.asList("1", "1", "0"), Arrays.asList(count(tabs, 0), count(tabs, 3), count(tabs, 4)));
        TextView follow = (TextView) space.findViewById(id("hw"));
        assertEquals(app.getString(com.tan.R.string.O), follow.getText().toString());
        follow.performClick();
        // The label switches from string O to string Q when the follow succeeds. The tab counts do
        // not change until onRefresh reloads them.
        waitUntil(() -> app.getString(com.tan.R.string.Q).equals(follow.getText().toString()));
        assertEquals(1, backend.store.where("follows", "by_uid", "3").size());
        space.onRefresh();
        waitUntil(() -> "1".equals(count(tabs, 4)));

        // Her fans now list Alice; unfollowing takes the count back
        tabs.getChildAt(4).performClick();
        waitUntil(() -> texts(space).contains("Alice"));
        // Tapping again unfollows: the label returns to string O, and after a refresh tab 4 is
        // back to 0 with no follows row for by_uid 3 left.
        follow.performClick();
        waitUntil(() -> app.getString(com.tan.R.string.O).equals(follow.getText().toString()));
        space.onRefresh();
        waitUntil(() -> "0".equals(count(tabs, 4)));
        assertTrue(backend.store.where("follows", "by_uid", "3").isEmpty());
    }

    /**
     * Reads the first child of the given tab as a TextView. Each tab must be a ViewGroup with its
     * count as its first child.
     */
    private static String count(LinearLayout tabs, int tab) {
        return ((TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0)).getText().toString();
    }
}
