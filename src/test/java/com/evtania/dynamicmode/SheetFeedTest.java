/*
 * Exercises the SHEET tab against the backend store: the tab is opened from Home's tab bar, the
 * view tree is searched recursively for the list and banner views, and the shown rows are compared
 * with titles read straight from the store tables. Synthetic MotionEvents pull the list to
 * refresh, and a footer tap loads the next page. The other tests open a seeded item into
 * MusicPlayerActivity and time the banner's automatic turning. Native graphics mode and an
 * 800dp-high screen are configured for these layouts and touches.
 */
package com.evtania.dynamicmode;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evtania.entity.ItemClickEntity;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.google.gson.JsonObject;
import com.lorlenor.control.player.Player;
import com.ralvora.activity.MusicPlayerActivity;
import com.tan.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.view.XListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the SHEET tab builds its pages from the server's modules; pull to refresh and load more; a seeded item opens and plays its sheet. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class SheetFeedTest extends AppTest {

    private HomeActivity openSheetTab() {
        HomeActivity home = open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
        ((LinearLayout) home.findViewById(id("eW"))).getChildAt(1).performClick();
        return home;
    }

    private List<String> column(String table, String field, String value, String column) {
        // Values of column for each row whose field equals value, in store order, which the tests
        // compare with the order on screen.
        List<String> out = new ArrayList<>();
        for (JsonObject row : backend.store.where(table, field, value)) out.add(row.get(column).getAsString());
        return out;
    }

    /** The list module's rows, in the page that shows the given row title. */
    private static XListView listShowing(View root, String title) {
        // Depth-first search for the first dt_list_view XListView holding a row with this title;
        // the title picks out the wanted list when several pages hold one. Returns null while no
        // list shows it yet.
        if (root instanceof XListView && root.getId() == com.tan.R.id.dt_list_view) {
            XListView list = (XListView) root;
            for (ItemClickEntity.ItemClickResultEntity row : rows(list)) if (title.equals(row.getTitle())) return list;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                XListView found = listShowing(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<ItemClickEntity.ItemClickResultEntity> rows(XListView list) {
        // XListView's adapter is a HeaderViewListAdapter, so the data rows come from the wrapped
        // adapter, without header or footer.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<ItemClickEntity.ItemClickResultEntity> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) out.add((ItemClickEntity.ItemClickResultEntity) rows.getItem(i));
        return out;
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // One DOWN, five MOVE events 20 ms apart and an UP at 120 ms; dragging from 10 to 500 puts
        // the moves at 108, 206, 304, 402 and 500.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theAlbumsPageShowsTheServersModulesRefreshesAndLoadsMore() {
        HomeActivity home = openSheetTab();
        ViewPager pager = (ViewPager) home.findViewById(id("view_pager"));
        // Waits until the pager's adapter holds two pages before selecting page 1.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);

        // Two modules: the albums' grid and the list of sheets, each with the server's items
        List<String> albums = column("albums", "yuepu_type", "0", "title");
        // The list is looked up by a title it shows, which avoids matching another page's list.
        waitUntil(() -> texts(home).containsAll(albums) && listShowing(home.getWindow().getDecorView(), "Moonlight Sonata") != null);
        XListView list = listShowing(home.getWindow().getDecorView(), "Moonlight Sonata");
        assertEquals(column("yuepu", "yuepu_type", "0", "title"), titles(rows(list)));
        assertTrue(texts(home).containsAll(albums));

        // More sheets at the server than a page holds: pulling the list down shows the first page of them
        for (int i = 1; i <= 31; i++) {
            JsonObject sheet = new JsonObject();
            sheet.addProperty("id", String.valueOf(1300 + i));
            sheet.addProperty("yuepu_type", "0");
            sheet.addProperty("title", "Etude " + i);
            sheet.addProperty("lastupdate", "1700000000");
            backend.store.table("yuepu").add(sheet);
        }
        List<String> all = column("yuepu", "yuepu_type", "0", "title");
        // Pulling down from y 10 to 500 refreshes the list; it is found again on each check, since
        // the refresh may rebuild it, and it must end with exactly the first 30 titles in store
        // order.
        drag(list, 10, 500);
        waitUntil(() -> {
            XListView now = listShowing(home.getWindow().getDecorView(), "Moonlight Sonata");
            return now != null && rows(now).size() == 30;
        });
        XListView refreshed = listShowing(home.getWindow().getDecorView(), "Moonlight Sonata");
        assertEquals(all.subList(0, 30), titles(rows(refreshed)));

        // A tap on the list's footer loads the rest
        refreshed.getAdapter().getView(refreshed.getAdapter().getCount() - 1, null, refreshed).performClick();
        waitUntil(() -> rows(refreshed).size() == all.size());
        assertEquals(all, titles(rows(refreshed)));
        assertTrue(texts(home).containsAll(albums));
    }

    @Test
    public void aSeededPianoItemOpensItsSheetAndPlays() {
        HomeActivity home = openSheetTab();
        JsonObject item = backend.store.first("category_items", "title", "Canon in D");
        waitUntil(() -> texts(home).contains("Canon in D"));
        View v = find(home.getWindow().getDecorView(), "Canon in D");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        MusicPlayerActivity player = open(nextStarted());
        // Opening the item records a view at the backend, so the sheet's views reads "1"; after
        // two seconds of main-looper time the player is playing, and Back then leaves it.
        assertEquals("1", backend.store.first("sheets", "id", item.get("id").getAsString()).get("views").getAsString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Player.playing);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The auto-scrolling banner's pager (its adapter loops over two or more images). */
    private static ViewPager banner(View root) {
        // A looping banner adapter reports Integer.MAX_VALUE pages, which tells the banner's pager
        // apart from the tab pager; the first match depth-first is returned, or null.
        if (root instanceof ViewPager && ((ViewPager) root).getAdapter() != null
                && ((ViewPager) root).getAdapter().getCount() == Integer.MAX_VALUE) return (ViewPager) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewPager found = banner(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theBannerTurnsToTheNextImageEveryTwoSeconds() {
        // A second banner for position "sheet_piano" gives the banner two images, so it has a next
        // image to turn to.
        JsonObject second = new JsonObject();
        second.addProperty("id", 8);
        second.addProperty("position", "sheet_piano");
        second.addProperty("title", "Pop week");
        second.addProperty("image", "banner.png");
        second.addProperty("category_id", "3");
        backend.store.table("banners").add(second);
        View root = openSheetTab().getWindow().getDecorView();
        waitUntil(() -> banner(root) != null && banner(root).getCurrentItem() == 1);
        // The turn to item 2 must come within 3000 ms of wall-clock time after item 1 was seen,
        // which leaves room around the two-second interval.
        long turned = System.currentTimeMillis();
        waitUntil(() -> banner(root).getCurrentItem() == 2);
        assertTrue(System.currentTimeMillis() - turned < 3000);
    }

    /**
     * Row titles in list order, for comparison with the store's column values.
     */
    private static List<String> titles(List<ItemClickEntity.ItemClickResultEntity> rows) {
        List<String> out = new ArrayList<>();
        for (ItemClickEntity.ItemClickResultEntity row : rows) out.add(row.getTitle());
        return out;
    }
}
