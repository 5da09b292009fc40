package com.solbevik.lguitar.music.activity.tuner;

import android.graphics.Canvas;

/**
 * A tuner panel: draws one frame of the current TunerInfo readings, and starts redrawing when
 * recording starts.
 */
public interface ViewInterface {
    void drawView(Canvas canvas);

    void startRecord();
}
