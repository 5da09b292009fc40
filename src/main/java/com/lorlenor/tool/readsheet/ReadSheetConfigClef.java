/*
 * Shows the clef configuration layout and hands its setup to a ClefConfigPresenter. The presenter
 * is created in setRootView because initWidget calls its init, so setRootView has to run first.
 */
package com.lorlenor.tool.readsheet;

import android.view.View;

import com.ralvora.R;
import com.evtania.presenter.SheetConfigPresenter;
import com.evtania.ui.base.BSActivity;

public class ReadSheetConfigClef extends BSActivity {

    private SheetConfigPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_sheet_config_clef);
        presenter = new ClefConfigPresenter(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {
        presenter.init();
    }

    @Override
    public void widgetClick(View v) {

    }
}
