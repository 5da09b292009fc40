/*
 * Tests the EXPLORE tab's community feed, the nearby map and the search screen against the store,
 * finding views by walking the view tree. posts() builds the expected message list from the
 * threads table, newest id first. feed() reads what the on-screen feed adapter holds, so the two
 * lists can be compared item by item in order. The nearby test feeds a fixed location through
 * system properties named by AMapLocationClient, and noLocation clears them after each test. The
 * search test runs signed out and also covers the nearby page's login prompt.
 */
package com.evtania.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.entity.MomentResult;
import com.evtania.ui.ChangeInstruActivity;
import com.evtania.ui.HomeActivity;
import com.evtania.ui.gallery.PreviewImageActivity;
import com.evtania.ui.moment.MsgDetailActivity;
import com.evtania.ui.moment.SearchActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.view.NineGridLayout;
import com.google.gson.JsonObject;
import com.tan.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the EXPLORE tab's community feed, nearby users on the map, and the header's search. */
@Config(qualifiers = "h800dp")
public class CommunityFeedTest extends AppTest {

    @After
    public void noLocation() {
        // System properties are JVM-wide, so a coordinate left behind would reach later tests.
        System.clearProperty(AMapLocationClient.PROPERTY_LATITUDE);
        System.clearProperty(AMapLocationClient.PROPERTY_LONGITUDE);
    }

    private HomeActivity openHome() {
        return open(new Intent(app, HomeActivity.class).putExtra(ChangeInstruActivity.FIRST_START_UP, false));
    }

    /** The store's posts that pass the filter, newest first. */
    private List<String> posts(java.util.function.Predicate<JsonObject> filter) {
        // Copies the rows so that sorting leaves the store's own list order untouched.
        List<JsonObject> rows = new ArrayList<>(backend.store.table("threads"));
        // Negating the id sorts descending. Ids 103, 104 and 105 become -103, -104 and -105, so
        // 105 comes first.
        rows.sort(Comparator.comparingInt((JsonObject t) -> -t.get("id").getAsInt()));
        List<String> out = new ArrayList<>();
        for (JsonObject t : rows) if (filter.test(t)) out.add(t.get("message").getAsString());
        return out;
    }

    /** The posts the shown feed list holds. */
    private static List<String> feed(Activity a) {
        List<String> out = new ArrayList<>();
        ListView list = shownFeed(a.getWindow().getDecorView());
        if (list == null) return out;
        ListAdapter adapter = list.getAdapter();
        // Items that are not MomentResult, such as header entries, are skipped; each post adds its
        // message in adapter order.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof MomentResult) out.add(((MomentResult) adapter.getItem(i)).getMessage());
        return out;
    }

    private static ListView shownFeed(View v) {
        // A view qualifies as the feed when it is an XListView, shown and non-empty, and its first
        // item after the headers is a post. With one header view, for example, item 1 is checked,
        // since a list adapter with headers counts them in its positions. This tells the feed
        // apart from other shown lists.
        if (v instanceof XListView && v.isShown() && ((XListView) v).getAdapter() != null
                && ((XListView) v).getAdapter().getCount() > 0 && ((XListView) v).getAdapter().getItem(((XListView) v).getHeaderViewsCount()) instanceof MomentResult)
            return (ListView) v;
        // Depth-first through the children in order; the first match is returned.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownFeed(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Whether a shown "No data" view lies over part of the view, once the feed's check for it has run. */
    private static boolean noDataOver(View root, View feed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Rect f = new Rect(), n = new Rect();
        feed.getGlobalVisibleRect(f);
        // A view counts when it has the null_data_view id, is shown, has a visible area on screen,
        // and that area overlaps the feed's visible rectangle.
        if (root.getId() == com.tan.R.id.null_data_view && root.isShown() && root.getGlobalVisibleRect(n) && Rect.intersects(f, n))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (noDataOver(((ViewGroup) root).getChildAt(i), feed)) return true;
        return false;
    }

    /** The shown view with this text, or the nearest view around it that takes taps. */
    private static View tappable(View root, String text) {
        // The climb stops at the first ancestor with a click listener, so a label inside a
        // clickable container yields the container; null results if the text is not found.
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    @Test
    public void theFeedListsTheStoresPosts() {
        signIn("alice", "alice123");
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();
        // The first feed tab must hold exactly the posts flagged recommended, newest first, and
        // the newest of them must be on screen.
        List<String> recommended = posts(t -> t.has("recommended") && t.get("recommended").getAsBoolean());
        waitUntil(() -> feed(home).equals(recommended));
        assertTrue(texts(home).contains(recommended.get(0)));
        // Once the list has posts, no shown no-data view may overlap it.
        assertFalse(noDataOver(root, shownFeed(root)));

        // the feed's other tab: every post, newest first
        tappable(root, "Latest").performClick();
        // Expected list for the "Latest" tab: every thread, with no filter.
        List<String> all = posts(t -> true);
        waitUntil(() -> feed(home).equals(all));
        assertFalse(noDataOver(root, shownFeed(root)));

        // a post opens its page; its pictures open the preview
        ListView list = shownFeed(root);
        // List children are indexed from the first visible position, so child row0 matches adapter
        // item firstVisible plus row0. The loop skips header rows until it reaches a post.
        int row0 = 0;
        while (!(list.getItemAtPosition(list.getFirstVisiblePosition() + row0) instanceof MomentResult)) row0++;
        list.getChildAt(row0).performClick();
        Intent detail = nextStarted();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent must carry the tapped post's id under FIELD_TID.
        assertEquals(((MomentResult) list.getItemAtPosition(list.getFirstVisiblePosition() + row0)).getId(),
                detail.getStringExtra(MsgDetailActivity.FIELD_TID));
        // Thread 105 has pictures. Its row is found among the visible children by message text; if
        // several children matched, the last would be kept, and if none does, row stays null.
        JsonObject withPictures = backend.store.first("threads", "id", "105");
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), withPictures.get("message").getAsString()) != null) row = list.getChildAt(i);
        NineGridLayout grid = row.findViewById(id("bM"));
        // Tapping the second picture must open the preview at index 1, with two URLs in the HD
        // list.
        grid.getChildAt(1).performClick();
        Intent preview = nextStarted();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra(PreviewImageActivity.EXTRA_IMAGE_HDURLS).size());
        assertEquals(1, preview.getIntExtra(PreviewImageActivity.EXTRA_IMAGE_INDEX, -1));
        Activity pictures = open(preview);
        // The opened preview's pager must hold one page for each of the two pictures.
        assertEquals(2, ((android.support.v4.view.ViewPager) pictures.findViewById(id("fv"))).getAdapter().getCount());
    }

    @Test
    public void nearbyUsersShowOnTheMap() {
        JsonObject carol = backend.store.first("coordinates", "uid", "3");
        // The client reads this fixed position. The store later holds latitude 31.235 for uid 1,
        // which shows the position reached the server.
        System.setProperty(AMapLocationClient.PROPERTY_LATITUDE, "31.2350");
        System.setProperty(AMapLocationClient.PROPERTY_LONGITUDE, "121.4760");
        // Location permission is granted before Home opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn("alice", "alice123");
        HomeActivity home = openHome();
        tappable(home.getWindow().getDecorView(), app.getString(com.tan.R.string.start_community_nearby)).performClick();
        waitWithTime(() -> home.findViewById(id("iq")).isShown());
        MapView map = (MapView) home.findViewById(id("iq"));
        // the others near her, as markers (a reload when the camera moves may place them twice)
        java.util.Set<Double> near = new java.util.HashSet<>();
        // Markers are compared by latitude alone. Every uid except 1 contributes its latitude, and
        // a set makes duplicate markers count once.
        for (JsonObject c : backend.store.table("coordinates")) if (!c.get("uid").getAsString().equals("1")) near.add(c.get("latitude").getAsDouble());
        waitUntil(() -> {
            java.util.Set<Double> shown = new java.util.HashSet<>();
            for (View m : markers(map)) shown.add(((Marker) m.getTag()).getPosition().latitude);
            return shown.equals(near);
        });
        JsonObject mine = backend.store.first("coordinates", "uid", "1");
        assertEquals(31.235, mine.get("latitude").getAsDouble(), 1e-6);

        // Carol's marker: her card, following her, her space
        View marker = null;
        // Carol's marker is the one within 1e-6 of her stored latitude; if several matched, the
        // last one in child order would be kept.
        for (View m : markers(map))
            if (Math.abs(((Marker) m.getTag()).getPosition().latitude - carol.get("latitude").getAsDouble()) < 1e-6) marker = m;
        marker.performClick();
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow card = shadowOf(app).getLatestPopupWindow();
        assertTrue(texts(card.getContentView()).contains("Carol"));
        card.getContentView().findViewById(id("fZ")).performClick();
        // Following must add exactly one follows row whose by_uid is 3.
        waitUntil(() -> backend.store.where("follows", "by_uid", "3").size() == 1);
        card.getContentView().findViewById(id("db")).performClick();
        Intent space = nextStarted();
        assertEquals(SpaceContentActivity.class.getName(), space.getComponent().getClassName());
        // The space screen must receive Carol's uid 3 as a string extra.
        assertEquals("3", space.getStringExtra("uid"));
    }

    private static List<View> markers(MapView map) {
        List<View> out = new ArrayList<>();
        // Only the map's direct children are scanned; a child counts when its tag is a Marker.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getTag() instanceof Marker) out.add(map.getChildAt(i));
        return out;
    }

    @Test
    public void theSearchFindsUsersAndNearbyAsksToLogIn() {
        // Signed out for the whole test, so the nearby page asks for a login while search still
        // works.
        LibCrossedLogic.setLoginOut(app, null);
        HomeActivity home = openHome();
        View root = home.getWindow().getDecorView();

        // signed out, the nearby page asks to log in
        tappable(root, app.getString(com.tan.R.string.start_community_nearby)).performClick();
        waitWithTime(() -> home.findViewById(id("cZ")).isShown());
        // Clicking that view on the prompt must start the login action.
        home.findViewById(id("hy")).performClick();
        assertEquals(CommonConstant.INTENT_FILTER_ACTION.LOGIN, nextStarted().getAction());

        home.findViewById(id("gl")).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = open(intent);
        List<String> keywords = new ArrayList<>();
        for (JsonObject k : backend.store.table("hot_keywords")) keywords.add(k.get("keyword").getAsString());
        // Every hot keyword in the store must be shown before one is tapped.
        waitUntil(() -> texts(search).containsAll(keywords));

        // a hot keyword searches at once; a found user opens the space
        tappable(search.getWindow().getDecorView(), "Bob").performClick();
        ListView results = (ListView) search.findViewById(com.evtania.R.id.community_search_list);
        waitUntil(() -> results.getCount() == 1 && texts(search).contains("Bob"));
        // performItemClick with a null view at position 0 stands for a tap on the single result,
        // which must open the space of uid 2.
        results.performItemClick(null, 0, 0);
        assertEquals("2", nextStarted().getStringExtra("uid"));

        ((EditText) search.findViewById(com.evtania.R.id.community_search_edit)).setText("nobody");
        // A keyword with no match must show the empty view and leave the result list with zero
        // rows.
        search.findViewById(com.evtania.R.id.community_search_button).performClick();
        waitUntil(() -> search.findViewById(com.evtania.R.id.community_search_empty).isShown());
        assertEquals(0, results.getCount());
    }
}
