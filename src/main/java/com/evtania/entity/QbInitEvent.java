/*
 * Carries an int type and two long times, startTime and endTime, all zero until set.
 */
package com.evtania.entity;

public class QbInitEvent {
    public int type;
    public long startTime;
    public long endTime;
}
