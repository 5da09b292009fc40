/*
 * Wraps a message string, and getEvent builds one with msg already set in a single call.
 */
package com.evtania.entity;

public class ToastEvent{
    public String msg;

    public static ToastEvent getEvent(String msg){
        ToastEvent event = new ToastEvent();
        event.msg = msg;
        return event;
    }
}
