/*
 * Carries one public message string and has no behavior.
 */
package com.evtania.entity;

public class TestMsg {
    public String msg;
}
