/*
 * Opens a user's space for the id given through setParameter, which returns this concrete type so
 * that calls can chain. A null id makes navigate do nothing.
 */
package com.evtania.dynamicmode.newlesson.util.navigator;

import android.app.Activity;

import com.evtania.ui.moment.SpaceContentActivity;

public class ToPersonSpaceNavigator implements ParameterNavigator<String> {
    private Activity activity;
    private String personId;

    public ToPersonSpaceNavigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ToPersonSpaceNavigator setParameter(String s) {
        this.personId = s;
        return this;
    }

    @Override
    public void navigate() {
        if(personId != null) {
            SpaceContentActivity.toSpaceActivity(activity, personId);
        }
    }
}
