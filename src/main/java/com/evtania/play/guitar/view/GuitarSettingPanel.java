/*
 * A scroll panel that meets the click-listener and panel-toggle contracts with empty bodies, so
 * its click, show and hide do nothing and getState always reports 0.
 */
package com.evtania.play.guitar.view;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.evtania.play.guitar.listener.I_PanelToggleable;

public class GuitarSettingPanel extends ScrollView implements android.view.View.OnClickListener, I_PanelToggleable {

    public GuitarSettingPanel(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
