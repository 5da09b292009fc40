/*
 * Declares one no-argument, void callback, changeMidi, that each implementing class must provide.
 */
package com.evtania.listener;

public interface ChangeMidiable {
    public void changeMidi();
}
