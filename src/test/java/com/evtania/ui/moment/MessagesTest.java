/*
 * Drives private chat and the message centre against the backend. Messages are sent through the
 * screens, and new likes and messages are also written straight into the store, so the test can
 * check that open screens pick them up. Screens load asynchronously, so checks wait with
 * waitUntil, or with await, which also reports the screen's text when the wait runs out. List rows
 * are tapped by position, and each check reads the intent the tap started. The screen is set to a
 * height of 800dp for these tests.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: private chat, the message centre's conversations, comments and system messages. */
@Config(qualifiers = "h800dp")
public class MessagesTest extends AppTest {

    /**
     * Types into the chat's input and taps send; delivery is confirmed later through the store.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(com.lantavel.R.id.et_msg)).setText(text);
        chat.findViewById(com.lantavel.R.id.btn_send).performClick();
    }

    /** waitUntil, telling what the screen shows when it times out. */
    private void await(Activity a, java.util.concurrent.Callable<Boolean> condition) {
        // Same wait as waitUntil, but a timeout's AssertionError is rethrown with every text on
        // the screen, keeping the original as its cause.
        try {
            waitUntil(condition);
        } catch (AssertionError e) {
            throw new AssertionError("the screen shows " + texts(a), e);
        }
    }

    @Test
    public void aMessageSentInChatShowsInTheOtherUsersHistory() {
        signIn("alice", "alice123");
        // Bob's space offers a chat with him
        SpaceContentActivity space = open(new Intent(app, SpaceContentActivity.class).putExtra("uid", "2"));
        waitUntil(() -> texts(space).contains("Bob"));
        // Tapping this view on Bob's space must start an intent carrying Bob's uid, 2.
        space.findViewById(id("es")).performClick();
        Intent intent = nextStarted();
        assertEquals("2", intent.getStringExtra("uid"));
        Activity chat = open(intent);
        waitUntil(() -> texts(chat).containsAll(java.util.Arrays.asList("Hi Alice, want to play a duet?", "Sure, which song?")));

        send(chat, "Let's try Canon in D on Sunday");
        // The message reaches the server asynchronously, so the test waits for its row before
        // reading it.
        waitUntil(() -> backend.store.first("private_messages", "message", "Let's try Canon in D on Sunday") != null);
        JsonObject sent = backend.store.first("private_messages", "message", "Let's try Canon in D on Sunday");
        // The sent row has Alice's uid, 1, as uid and Bob's, 2, as by_uid.
        assertEquals("1", sent.get("uid").getAsString());
        assertEquals("2", sent.get("by_uid").getAsString());
        waitUntil(() -> texts(chat).contains("Let's try Canon in D on Sunday"));

        // Bob's messages: the conversation with Alice shows her last message and opens her chat
        signIn("bob", "bob12345");
        Activity messages = open(new Intent(app, MessageActivity.class));
        waitUntil(() -> texts(messages).contains("Let's try Canon in D on Sunday"));
        ListView list = (ListView) messages.findViewById(id("message_list"));
        // Position 3 is Alice's conversation in Bob's list; its intent must carry her uid and
        // name.
        list.performItemClick(null, 3, 0);
        Intent toAlice = nextStarted();
        assertEquals("1", toAlice.getStringExtra("uid"));
        assertEquals("Alice", toAlice.getStringExtra("name"));
        Activity bobsChat = open(toAlice);
        waitUntil(() -> texts(bobsChat).contains("Let's try Canon in D on Sunday"));
        assertTrue(texts(bobsChat).contains("Hi Alice, want to play a duet?"));

        // A message Alice sends meanwhile (from her phone) comes in while the chat is open
        JsonObject more = new JsonObject();
        more.addProperty("uid", "1");
        more.addProperty("by_uid", "2");
        more.addProperty("message", "Bring your guitar");
        // The dateline is in seconds, so the new message sorts after the earlier ones.
        more.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        backend.store.insert("private_messages", more);
        // Nothing is sent through the app, so this passes only if the open chat fetches new
        // messages by itself.
        waitUntil(() -> texts(bobsChat).contains("Bring your guitar"));
    }

    @Test
    public void theMessageCentreListsCommentsAndSystemMessages() {
        signIn("bob", "bob12345");
        // Carol has just liked Bob's post 105 (Alice liked 102 before she commented on it)
        JsonObject like = new JsonObject();
        like.addProperty("tid", "105");
        like.addProperty("uid", "3");
        like.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
        // The new like gets the current time, so it is the newest item and must head the comments
        // row.
        backend.store.insert("thread_praises", like);
        Activity messages = open(new Intent(app, MessageActivity.class));
        JsonObject comment = backend.store.first("thread_replies", "tid", "102");
        await(messages, () -> texts(messages).stream().anyMatch(t -> t.startsWith("Carol:")));
        ListView list = (ListView) messages.findViewById(id("message_list"));
        // the comments row names comments, not private messages, and shows the newest: Carol's like
        assertTrue(texts(messages).containsAll(java.util.Arrays.asList("Comments", "Carol:  gave you a like")));

        // Comments and likes on Bob's posts, newest first; each opens its post
        list.performItemClick(null, 1, 0);
        Activity comments = open(nextStarted());
        await(comments, () -> texts(comments).contains(comment.get("message").getAsString()));
        java.util.List<String> rows = texts(comments), said = java.util.Arrays.asList(
                "Carol", "gave you a like", "Alice", comment.get("message").getAsString(), "Alice", "gave you a like");
        // retainAll keeps only the expected texts in their screen order, so the comparison checks
        // order as well as content.
        rows.retainAll(said);
        assertEquals(said, rows);
        ListView commentList = (ListView) comments.findViewById(id("message_list"));
        commentList.performItemClick(null, 1, 0);
        // Position 1 is Carol's like on 105, and position 2 is Alice's comment on 102; each opens
        // its own post.
        assertEquals("105", nextStarted().getStringExtra(MsgDetailActivity.FIELD_TID));
        commentList.performItemClick(null, 2, 0);
        Intent post = nextStarted();
        assertEquals(MsgDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("102", post.getStringExtra(MsgDetailActivity.FIELD_TID));

        // System messages; one opens the post it names
        list.performItemClick(null, 2, 0);
        Activity system = open(nextStarted());
        JsonObject welcome = backend.store.first("system_messages", "id", "1");
        await(system, () -> texts(system).contains(welcome.get("sys_title").getAsString()));
        ((ListView) system.findViewById(id("message_list"))).performItemClick(null, 1, 0);
        // The system message's parm1 is used as the post id of the screen it opens.
        assertEquals(welcome.get("parm1").getAsString(), nextStarted().getStringExtra(MsgDetailActivity.FIELD_TID));
    }

    @Test
    public void anEmojiTappedInTheChatsPanelGoesIntoTheMessage() {
        signIn("alice", "alice123");
        Activity chat = open(new Intent(app, ChatActivity.class).putExtra("uid", "2").putExtra("name", "Bob"));
        chat.findViewById(com.lantavel.R.id.btn_face).performClick();
        // the first page holds the recent emojis; the next one the first set's
        ViewPager pager = (ViewPager) chat.findViewById(com.lantavel.R.id.view_epv);
        // The emoji pages load asynchronously, so the wait covers the adapter and more than one
        // page.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        // Lets the page change settle so that page 1's view is laid out before its grid is read.
        settle(300);
        // The grid is reached by position: child 1 of the pager and then its first child, so the
        // page layout must keep that nesting.
        GridView grid = (GridView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        Emojicon first = (Emojicon) grid.getAdapter().getItem(0);
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The input must hold exactly the first emoji's text, so nothing else was typed.
        assertEquals(first.a(), ((EditText) chat.findViewById(com.lantavel.R.id.et_msg)).getText().toString());
    }
}
