/*
 * Starts another activity from a given one with a plain explicit Intent that carries no extras or
 * flags.
 */
package com.evtania.pianotools.tool;

import android.app.Activity;
import android.content.Intent;

public class ActivityJumper {
    public static void jumpToActivity(Activity fromActivity, Class<? extends Activity> toActivity) {
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivity(intent);
    }
}
