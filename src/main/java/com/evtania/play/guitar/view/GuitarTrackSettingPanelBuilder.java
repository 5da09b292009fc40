/*
 * Creates a GuitarTrackSettingPanel from a stored context; setContext must run first, since build
 * passes the field unchecked.
 */
package com.evtania.play.guitar.view;

import android.content.Context;

public class GuitarTrackSettingPanelBuilder {
    private Context context;

    public GuitarTrackSettingPanelBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public GuitarTrackSettingPanel build() {
        return new GuitarTrackSettingPanel(context);
    }
}
