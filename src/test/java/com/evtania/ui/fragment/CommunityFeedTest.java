package com.evtania.ui.fragment;

import android.content.Intent;

import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Job 12: the EXPLORE tab's community feed, nearby users and search. */
@Config(qualifiers = "h800dp")
public class CommunityFeedTest extends AppTest {

    private HomeActivity openHome() {
        return open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
    }

    private List<String> messages(String field, boolean value) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : backend.store.table("threads"))
            if (t.has(field) && t.get(field).getAsBoolean() == value) out.add(t.get("message").getAsString());
        return out;
    }

    @Test
    public void theFeedListsTheStoresPosts() {
        signIn("alice", "alice123");
        HomeActivity home = openHome();
        List<String> recommended = messages("recommended", true);
        settle(8000);
        System.err.println("TEXTS " + texts(home));
        waitUntil(() -> texts(home).containsAll(recommended));
    }
}
