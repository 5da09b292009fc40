/*
 * Displays one fixed layout resource and does nothing else: there is no data loading, no widget
 * setup and no click handling.
 */
package com.lorlenor.tool.material;

import android.view.View;

import com.ralvora.R;
import com.evtania.ui.base.BSActivity;

public class TeachMaterialActivity extends BSActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_piano_teach_mater);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
