/*
 * Delivers a result typed only as Object, so implementers must cast it themselves.
 */
package com.evtania.listener;

public interface OnSetResultListener {
    void onSetResult(Object object);
}
