/*
 * Declares a single no-argument, void callback named onAutomoveUpdate for implementers to supply.
 */
package com.evtania.listener;

public interface AutomoveUpdateListener {
    public void onAutomoveUpdate();
}
