/*
 * Tuner screen holding six frequency labels and seven drawable ids; its layout, widget, data and
 * click hooks are all empty.
 */
package com.evtania.guitar.ui.activity;

import android.view.View;

import com.evtania.guitar.R;
import com.evtania.ui.base.BSActivity;

/**
 * 调音
 */

public class GuitartTunerActivity extends BSActivity {


    private String[] mb_titleRemind1 = {"82.4hz","110.0hz","146.8hz","196.0hz","246.9hz","329.6hz",};

    private int[] tunerGuitarList = {R.drawable.aA, R.drawable.au, R.drawable.av, R.drawable.aw, R.drawable.ax, R.drawable.ay, R.drawable.az};

    @Override
    public void setRootView() {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {

    }
    @Override
    public void widgetClick(View v) {

    }
}
