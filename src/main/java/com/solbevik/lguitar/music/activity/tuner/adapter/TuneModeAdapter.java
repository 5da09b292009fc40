/*
 * Loads the tunings once from TurnConfig.loadConfig when the adapter is built and shows each as a
 * single reused TextView row. A row's text is the name, two spaces, then the note names joined by
 * single spaces, with "  VIP" added when the switch is not available. The row whose position
 * equals the static GuitarTunerControlData.defaultIndex is drawn in the selected colour.
 */
package com.solbevik.lguitar.music.activity.tuner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;
import lib.tan8.vip.switchp.Switch;

/**
 * Rows of the tuning chooser: one per tuning of the tuner config, showing its name and its open
 * string names. The current tuning (GuitarTunerControlData.defaultIndex) is highlighted; tunings
 * need VIP when the switch says so, which the row marks.
 */
public class TuneModeAdapter extends BaseAdapter {
    private static final int COLOR_TEXT = Color.rgb(51, 51, 51);
    private static final int COLOR_SELECTED = Color.rgb(0, 141, 255);

    private final Activity activity;
    private final Switch vipSwitch;
    private final List<GuitarTunerControlData.TunerUnitEntity> units;

    public TuneModeAdapter(Activity activity, Switch vipSwitch) {
        this.activity = activity;
        this.vipSwitch = vipSwitch;
        GuitarTunerControlData data = TurnConfig.loadConfig();
        // A null config or a null tuning list becomes an empty list, so getCount returns 0 instead
        // of throwing.
        units = data == null || data.sTunerData == null
                ? new ArrayList<GuitarTunerControlData.TunerUnitEntity>()
                : data.sTunerData;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; any other convertView is replaced by a new row, so padding
        // and text size are set just once.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        GuitarTunerControlData.TunerUnitEntity unit = units.get(position);
        StringBuilder text = new StringBuilder();
        text.append(unit.name == null ? "" : unit.name);
        // For a tuning named "X" with notes {"A", "B"}, the text becomes "X  A B"; a null or empty
        // array leaves just the name.
        if (unit.noteNames != null && unit.noteNames.length > 0) {
            text.append("  ");
            for (int i = 0; i < unit.noteNames.length; i++) {
                if (i > 0) {
                    text.append(' ');
                }
                text.append(unit.noteNames[i]);
            }
        }
        // The mark depends only on the switch, so either every row gets it or none does; a null
        // switch leaves it off.
        if (vipSwitch != null && !vipSwitch.isAvailable(true)) {
            text.append("  VIP");
        }
        row.setText(text.toString());
        // The colour is set on every call because a reused row may still carry another position's
        // highlight.
        row.setTextColor(position == GuitarTunerControlData.defaultIndex ? COLOR_SELECTED : COLOR_TEXT);
        return row;
    }

    private TextView newRow() {
        TextView row = new TextView(activity);
        int padding = ScreenTools.dip2px(14);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return row;
    }
}
