package com.evtania.chordgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import com.evtania.chordgame.activity.ChordListActivity;
import com.evtania.pianotools.PianoToolsTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExploreTest extends PianoToolsTest {
    @Test
    public void chord() throws Exception {
        Activity list = open(new Intent(app, ChordListActivity.class));
        ListView lv = (ListView) list.findViewById(id("chord_list"));
        await(() -> lv.getAdapter().getCount() > 0);
        run(500);
        System.out.println("ROWS " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " " + texts(list));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        run(500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + d + " " + (d == null ? "" : texts(d.getWindow().getDecorView())));
        await(() -> ((ListView) d.findViewById(id("fP"))).getAdapter().getCount() > 0);
        System.out.println("RANK " + texts(d.getWindow().getDecorView()));
        d.findViewById(id("gu")).performClick();
        Intent next = nextStarted();
        System.out.println("NEXT " + next);
        Activity game = open(next);
        run(3000);
        System.out.println("GAME " + texts(game));
    }
}
