/*
 * Declares a single no-argument, void callback, onUpdate, for implementers to supply.
 */
package com.evtania.listener;

public interface OnUpdateListener {
    void onUpdate();
}
