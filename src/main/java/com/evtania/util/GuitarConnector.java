/*
 * Opens the guitar search screen by starting an activity for the GUITAR_SEARCH intent action.
 * connectGuitar only delegates to startGuitarSearch.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Intent;

import lib.tan8.util.CommonConstant;

public class GuitarConnector {
    public static void startGuitarSearch(Activity activity) {
        Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.GUITAR_SEARCH);
        activity.startActivity(intent);
    }

    public static void connectGuitar(Activity activity) {
        startGuitarSearch(activity);
    }
}
