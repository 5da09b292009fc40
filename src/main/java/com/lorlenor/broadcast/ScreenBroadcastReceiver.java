/*
 * Hands each received broadcast, with its context, to a single replaceable OnScreen listener.
 * While no listener is set, broadcasts are dropped.
 */
package com.lorlenor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards received broadcasts to the registered {@link OnScreen} listener.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * Null until set is called; passing null to set stops forwarding again.
     */
    private OnScreen listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
    
    public OnScreen get() {
        return listener;
    }
    public void set(OnScreen listener) {
        this.listener = listener;
    }
    
    public interface OnScreen {
        public void onReceive(Context ctx, Intent i);
    }
}
