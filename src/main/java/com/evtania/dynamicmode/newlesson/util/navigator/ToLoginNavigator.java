/*
 * Opens the login screen by starting an activity through an implicit intent that carries the login
 * action constant; no parameter is needed.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.app.Activity;
import android.content.Intent;

import lib.tan8.util.CommonConstant;

public class ToLoginNavigator implements Navigator {
    private Activity activity;

    public ToLoginNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void navigate() {
        Intent localIntent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
        activity.startActivity(localIntent);
    }
}
