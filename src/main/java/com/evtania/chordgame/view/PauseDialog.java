/*
 * Pause menu dialog whose three buttons each close it and then pass the choice to a
 * PauseDialogListener as continue, restart or quit.
 */
package com.evtania.chordgame.view;

import android.content.Context;
import android.view.View;

import com.tan.R;

import lib.tan8.ui.DialogManager;

public class PauseDialog extends DialogManager {
    PauseDialogListener listener;

    public PauseDialog(Context context, PauseDialogListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.aT, null);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.as, R.id.fT, R.id.fM);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dismisses before checking the listener, so the dialog closes even with no listener or an
        // id that matches none of the three.
        dismiss();
        if (listener != null) {
            if (v.getId() == R.id.as) {
                listener.doContinue();
            } else if (v.getId() == R.id.fT) {
                listener.restart();
            } else if (v.getId() == R.id.fM) {
                listener.quit();
            }
        }
    }

    /**
     * nextLevel is never called from this dialog; ScoreDialog calls it through the same interface.
     */
    public interface PauseDialogListener {
        void nextLevel();
        void doContinue();
        void restart();
        void quit();
    }
}
