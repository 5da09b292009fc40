package com.evtania.ui.moment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evtania.view.CellButtonTextNotify;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a post with its replies, likes and copy; a topic; a user's space with following. */
@Config(qualifiers = "h1200dp")
public class ReadPostTest extends AppTest {

    private List<String> replies(String tid) {
        List<String> out = new ArrayList<>();
        for (JsonObject r : backend.store.where("thread_replies", "tid", tid)) out.add(r.get("message").getAsString());
        return out;
    }

    /** A text on the screen is or ends with the given one (a reply to a reply shows who it answers first). */
    static boolean shows(Activity a, String text) {
        for (String t : texts(a)) if (t.endsWith(text)) return true;
        return false;
    }

    @Test
    public void aPostOpensWithItsRepliesAndTakesANewOne() {
        signIn("alice", "alice123");
        Activity page = open(new Intent(app, MsgDetailActivity.class).putExtra(MsgDetailActivity.FIELD_TID, "101"));
        JsonObject post = backend.store.first("threads", "id", "101");
        List<String> replies = replies("101");
        waitUntil(() -> shows(page, post.get("message").getAsString()) && replies.stream().allMatch(r -> shows(page, r)));
        CellButtonTextNotify likes = (CellButtonTextNotify) page.findViewById(id("hD"));
        assertEquals("2", likes.getNotifyText());

        page.findViewById(id("hE")).performClick();
        settle(100);
        PopupWindow pad = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pad);
        ((EditText) pad.getContentView().findViewById(com.lantavel.R.id.et_msg)).setText("Lovely touch on the left hand");
        pad.getContentView().findViewById(com.lantavel.R.id.btn_send).performClick();
        waitUntil(() -> backend.store.first("thread_replies", "message", "Lovely touch on the left hand") != null);
        JsonObject reply = backend.store.first("thread_replies", "message", "Lovely touch on the left hand");
        assertEquals("101", reply.get("tid").getAsString());
        assertEquals("1", reply.get("uid").getAsString());
        waitUntil(() -> shows(page, "Lovely touch on the left hand"));
    }
}
