/*
 * Checks that the teaching-material screen lists the lessons the backend store holds for the
 * chosen instrument, and that tapping a lesson opens its page as served by the backend.
 * openLessons sets the instrument before the screen opens, waits for the list to fill, and has its
 * rows laid out so that shown() can read them. stored() builds the expected lines from the same
 * store. The guitar test also follows the title-bar view to the tuner, and the piano test checks
 * that both of those views are hidden.
 */
package com.evtania.guitar.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtania.guitar.R;
import com.google.gson.JsonObject;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;
import com.tan.AppTest;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import lib.tan8.util.CommonConstant;
import lib.tan8.vip.VipBuyWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teaching material: the instrument's lessons from the server, each opening its page. */
public class TeachingMaterialTest extends AppTest {

    private ListView openLessons(String instrument) {
        // The music type has to be set before open(), because the list and the title-bar views
        // depend on it.
        CommonConstant.setMusicType(instrument);
        // as the TOOL tab opens it
        GuiToolTeachingMaterialActivity t = open(new Intent(app, GuiToolTeachingMaterialActivity.class));
        ListView list = t.findViewById(R.id.bG);
        // Lessons arrive asynchronously, and the adapter count includes header and footer views,
        // so the wait lasts until at least one real lesson row exists.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Under Robolectric the ListView has no laid-out children until this call, so getChildAt
        // in shown() would have nothing to read.
        shadowOf(list).populateItems();
        return list;
    }

    /** The lessons the list shows: number, name and title of each. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // Adapter positions are used as child indices: headers are skipped at the start and
        // footers are dropped at the end.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            out.add(String.join(" ", texts(list.getChildAt(i))));
        return out;
    }

    private List<String> stored(int type) {
        List<String> out = new ArrayList<>();
        // Expected lines number the lessons from 1 in the order the store returns them, in the
        // same space-joined shape that shown() builds.
        for (JsonObject l : backend.store.where("teaching_materials", "type", type))
            out.add((out.size() + 1) + " " + l.get("lesson_name").getAsString() + " " + l.get("lesson_title").getAsString());
        return out;
    }

    @Test
    public void guitarLessonsListedAndOpened() throws Exception {
        ListView list = openLessons(CommonConstant.TYPE_GUITAR);
        assertEquals(stored(1), shown(list));
        // The offset of 2 past the headers picks the third lesson, which is why the URL below ends
        // in guitar3.html.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 2);
        Intent page = nextStarted();
        assertEquals(VipBuyWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(backend.url() + "/files/tools/lessons/guitar3.html", url);
        // The page is fetched for real. The \A delimiter makes Scanner return the whole stream as
        // a single token.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("C和弦"));
        }
        // the tool screens' title bar opens the tuner
        View tune = ((View) list.getParent()).getRootView().findViewById(R.id.cn);
        assertEquals(View.VISIBLE, tune.getVisibility());
        tune.performClick();
        assertEquals(Tuner_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pianoHasItsOwnLessonsAndNoGuitarEntries() {
        ListView list = openLessons(CommonConstant.TYPE_PIANO);
        // Piano lessons are stored with type 0 and guitar lessons with type 1.
        assertEquals(stored(0), shown(list));
        View root = list.getRootView();
        assertEquals(View.GONE, root.findViewById(R.id.cn).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.cm).getVisibility());
    }
}
