/*
 * Pause menu with three buttons, each of which first dismisses the dialog. The first two post the
 * dialog's tag on EventBus under "CONTINUE_EXERCIS" or "RE_START"; the third finishes the hosting
 * activity.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evtania.pianotools.R;

import lib.tan8.ui.DialogManager;

import org.simple.eventbus.EventBus;

public class PauseDialog extends DialogManager {
    public PauseDialog(Context context) {
        super(context);
        // Width is 3 ninths of the screen width on tablets and 4 ninths otherwise, e.g. 1080 px
        // gives span 120 and a phone width of 480.
        int span = screenWidthOf(context) / 9;
        setWidth((isTablet ? 3 : 4) * span);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.i, null);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.j, R.id.F, R.id.C);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.j) {
            EventBus.getDefault().post(tag, "CONTINUE_EXERCIS");
        } else if (v.getId() == R.id.F) {
            EventBus.getDefault().post(tag, "RE_START");
        } else if (v.getId() == R.id.C) {
            ((Activity) context).finish();
        }
    }
}
