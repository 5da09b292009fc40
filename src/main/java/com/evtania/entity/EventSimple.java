/*
 * Hands out one shared instance created on first request, so calling setmFlag on it changes the
 * flag every holder sees. setmFlag returns the instance so calls can chain.
 */
package com.evtania.entity;

/**
 * 发广播时返回一些标记
 */
public class EventSimple {
    public static EventSimple mInstance;

    public int mFlag;

    public static EventSimple getInstance() {
        // Checked again inside the lock so that two threads passing the first check together
        // create only one instance.
        if (mInstance == null) {
            synchronized (EventSimple.class) {
                if (mInstance == null) {
                    mInstance = new EventSimple();
                }
            }
        }
        return mInstance;
    }

    public int getmFlag() {
        return mFlag;
    }

    public EventSimple setmFlag(int flag) {
        this.mFlag = flag;
        return this;
    }

    @Override
    public String toString() {
        return "EventSimple [mFlag=" + mFlag + "]";
    }
}
