/*
 * Checks Home's bottom bar against the test backend's store. The tab count and order come from the
 * server's bottom_sequence config. Each tab must show an expected fragment holding titles from the
 * store. A module list fetched later must replace the one saved earlier. Config is loaded by
 * running ConfigService directly, and it is reset to an empty JSON object after each test so that
 * the next test sees the default bar.
 */
package com.evtania.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.evtania.ui.fragment.LearnFragment;
import com.evtania.ui.fragment.MusicFragment;
import com.evtania.ui.fragment.NewCommunityFragment;
import com.evtania.ui.learn.LearnToolFragment;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.service.ConfigService;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: Home's bottom bar, in the server's order, and the first content of each tab. */
@Config(qualifiers = "h800dp")
public class HomeTabsTest extends AppTest {

    @After
    public void forgetConfig() {
        // ConfigUtil is reached through getInstance, so its config outlives a test unless it is
        // emptied here.
        ConfigUtil.getInstance().setConfig("{}");
    }

    /** Loads the server's config as the launch screen's ConfigService does. */
    private void loadConfig() {
        // The expected order is read from the store first, so the wait below can tell when the
        // service has written that same value into ConfigUtil under home/bottom_sequence.
        String order = backend.store.first("userconfig", "key", "bottom_sequence").get("value").getAsString();
        // startCommand gets flags 0 and start id 1. The result is awaited below rather than
        // assumed once the call returns.
        Robolectric.buildService(ConfigService.class, new Intent(app, ConfigService.class)).create().startCommand(0, 1);
        waitUntil(() -> order.equals(ConfigUtil.getString("home", "bottom_sequence", null)));
    }

    private HomeActivity openHome() {
        return open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
    }

    /**
     * Collects one column from the store rows whose field equals value, in the order the store's
     * where returns them. For example, table category_items, field category_id, value 1 and column
     * title give the titles of category 1.
     */
    private List<String> column(String table, String field, String value, String column) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : backend.store.where(table, field, value)) out.add(row.get(column).getAsString());
        return out;
    }

    /**
     * Returns the first fragment whose view exists and is shown, or null. Fragments of tabs that
     * are added but hidden fail isShown.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getView().isShown()) return f;
        return null;
    }

    @Test
    public void eachTabOpensItsFirstContent() {
        loadConfig();
        HomeActivity home = openHome();
        LinearLayout bar = (LinearLayout) home.findViewById(id("eW"));
        // The seeded sequence gives five tabs, reached below as children 0 to 4.
        assertEquals(5, bar.getChildCount());

        // EXPLORE: the community's first page, with the topics of the store
        waitUntil(() -> texts(home).containsAll(column("view_categories", "type", "community_topics", "name")));
        assertTrue(shown(home) instanceof NewCommunityFragment);

        bar.getChildAt(1).performClick();
        waitUntil(() -> shown(home) instanceof MusicFragment && texts(home).containsAll(column("category_items", "category_id", "1", "title")));
        assertTrue(texts(home).containsAll(column("view_categories", "type", "piano_styles", "name")));

        bar.getChildAt(2).performClick();
        waitUntil(() -> shown(home) instanceof LearnFragment && texts(home).containsAll(column("category_items", "category_id", "31", "title")));

        // The fourth tab shows the tool fragment, with one view by id shown and another GONE.
        bar.getChildAt(3).performClick();
        settle(100);
        assertTrue(shown(home) instanceof LearnToolFragment);
        assertTrue(home.findViewById(id("gY")).isShown());
        assertEquals(View.GONE, home.findViewById(id("cT")).getVisibility());

        bar.getChildAt(4).performClick();
        // No sign-in happens in this test, so the fifth tab starts the login action and the tool
        // tab stays shown.
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());
        assertTrue(shown(home) instanceof LearnToolFragment);
    }

    @Test
    public void aChangedModuleListReplacesTheSavedOne() {
        HomeActivity home = openHome();
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(1).performClick();
        List<String> styles = column("view_categories", "type", "piano_styles", "name");
        waitUntil(() -> texts(home).containsAll(styles));

        // Drops the piano_styles module from the server's list. The reopened Home must then show
        // category 1's titles without any style name, so the new list replaced the saved one
        // instead of adding to it.
        backend.store.table("dynamic_modules").removeIf(row -> row.has("source_id") && row.get("source_id").getAsString().equals("piano_styles"));
        HomeActivity again = openHome();
        ((LinearLayout) again.findViewById(id("eW"))).getChildAt(1).performClick();
        waitUntil(() -> texts(again).containsAll(column("category_items", "category_id", "1", "title")));
        for (String style : styles) assertFalse(texts(again).contains(style));
    }

    @Test
    public void theBarFollowsTheServersOrder() {
        // Sets three space-separated tokens in mixed case. The bar then has three children, and
        // its first, "sheet", still opens the music fragment.
        backend.store.first("userconfig", "key", "bottom_sequence").addProperty("value", "sheet TOOL MINE");
        loadConfig();
        HomeActivity home = openHome();
        LinearLayout bar = (LinearLayout) home.findViewById(id("eW"));
        assertEquals(3, bar.getChildCount());
        settle(200);
        assertTrue(shown(home) instanceof MusicFragment);
        bar.getChildAt(1).performClick();
        settle(100);
        assertTrue(shown(home) instanceof LearnToolFragment);

        // Without a config, the default order
        ConfigUtil.getInstance().setConfig("{}");
        // The config was emptied without a reload, so a fresh Home falls back to five tabs.
        assertEquals(5, ((LinearLayout) openHome().findViewById(id("eW"))).getChildCount());
    }
}
