package com.evtania.presenter;

import android.view.View;

/**
 * The logic behind one read-sheet config screen: init() fills the screen, onClick(View) handles a press.
 */
public interface SheetConfigPresenter {
    void init();

    void onClick(View v);
}
