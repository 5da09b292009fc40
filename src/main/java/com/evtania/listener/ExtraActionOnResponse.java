/*
 * Declares a generic callback, onExtraAction, that receives one response of type T.
 */
package com.evtania.listener;

public interface ExtraActionOnResponse<T> {
    public void onExtraAction(T response );
}
