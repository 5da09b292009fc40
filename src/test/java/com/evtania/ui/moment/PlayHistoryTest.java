/*
 * Drives the play-history and download screen of SettingDBActivity against rows the tests insert
 * through DBHelper. Each test writes songs for one music type and opens the screen with a "type"
 * extra. It then lays out the list so its rows can be read, and checks which titles show and
 * whether the gc view is hidden. The history test also deletes a row through the title buttons and
 * a confirm dialog, then reads the database back. The current instrument is global state in
 * CommonConstant, so it is put back to piano after each test.
 */
package com.evtania.ui.moment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.evtania.db.DBHelper;
import com.evtania.entity.DBMusicData;
import com.tan.AppTest;
import com.tan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lib.tan8.util.CommonConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: play history and downloads (SettingDBActivity) from the local database. */
public class PlayHistoryTest extends AppTest {
    @After
    public void backToPiano() {
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_PIANO_INT);
    }

    /**
     * Builds a song row whose singer and info URL come from the id: id "11" gives singer "Singer
     * 11" and info URL "info/11".
     */
    private static DBMusicData song(String id, String title, int type) {
        DBMusicData d = new DBMusicData();
        d.setId(id);
        d.setTitle(title);
        d.setSinger("Singer " + id);
        d.setType(type);
        d.setInfoUrl("info/" + id);
        return d;
    }

    /** SettingDBActivity as the MINE tab's entries open it. */
    private SettingDBActivity open(int type) {
        SettingDBActivity screen = open(new Intent(app, SettingDBActivity.class).putExtra("type", type));
        // Robolectric does not lay out ListView rows by itself; populateItems creates them so
        // getChildAt and texts() can see the titles.
        shadowOf((ListView) screen.findViewById(R.id.ed)).populateItems();
        return screen;
    }

    /**
     * Walks the tree depth first and overwrites the match each time, so it returns the last Button
     * in child order, or null when there is none. A Button that has Button descendants loses to
     * them.
     */
    private static Button lastButton(View v) {
        Button found = v instanceof Button ? (Button) v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = lastButton(((ViewGroup) v).getChildAt(i));
                if (b != null) found = b;
            }
        return found;
    }

    @Test
    public void theHistoryOfTheCurrentInstrumentIsListedAndCanBeDeleted() {
        DBHelper db = DBHelper.getInstance(app);
        db.insertHistory(song("11", "Canon", CommonConstant.TYPE_PIANO_INT));
        db.insertHistory(song("12", "Guitar Song", CommonConstant.TYPE_GUITAR_INT));
        db.insertHistory(song("13", "Moonlight", CommonConstant.TYPE_PIANO_INT));

        SettingDBActivity screen = open(SettingDBActivity.TYPE_HISTORY);
        List<String> shown = texts(screen.findViewById(R.id.ed));
        // Moonlight was inserted after Canon and must come before it. The guitar row must not
        // appear, because the current type is piano.
        assertTrue(shown.indexOf("Moonlight") >= 0 && shown.indexOf("Moonlight") < shown.indexOf("Canon"));
        assertFalse(shown.contains("Guitar Song"));
        assertEquals(View.GONE, screen.findViewById(R.id.gc).getVisibility());

        // edit, pick "Moonlight", delete the picked songs and confirm
        ListView list = screen.findViewById(R.id.ed);
        ViewGroup titleButtons = screen.findViewById(R.id.J);
        titleButtons.getChildAt(2).performClick();
        // Row 0 is Moonlight, the newest entry, as asserted above.
        list.performItemClick(list.getChildAt(0), 0, 0);
        titleButtons.getChildAt(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        lastButton(confirm.getWindow().getDecorView()).performClick();

        List<DBMusicData> left = db.listHistoryByType(CommonConstant.TYPE_PIANO_INT);
        assertEquals(1, left.size());
        assertEquals("Canon", left.get(0).getTitle());
        // After the delete, the rows must be laid out again before their texts are read.
        shadowOf(list).populateItems();
        assertFalse(texts(list).contains("Moonlight"));
    }

    @Test
    public void guitarDownloadsAreListedAndAnEmptyListSaysSo() {
        assertEquals(View.VISIBLE, open(SettingDBActivity.TYPE_DOWNLOAD).findViewById(R.id.gc).getVisibility());

        // The next screen must list the guitar row inserted below, so the global type is switched
        // to guitar first.
        CommonConstant.setMusicTypeNew(CommonConstant.TYPE_GUITAR_INT);
        DBMusicData tab = song("21", "Hotel California", CommonConstant.TYPE_GUITAR_INT);
        tab.setIsDown(0);
        DBHelper.getInstance(app).insertGuitarMusic(tab);
        SettingDBActivity screen = open(SettingDBActivity.TYPE_DOWNLOAD);
        assertTrue(texts(screen.findViewById(R.id.ed)).contains("Hotel California"));
        assertEquals(View.GONE, screen.findViewById(R.id.gc).getVisibility());
    }
}
